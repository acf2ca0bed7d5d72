package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BroadcastSender extends AbstractConfigurer {

    @Override
    protected String describe(MessageFactory info) {
        return linkedString9(describeIndexA, describeKeyA ^ describeMaskA)
                + info.host() + linkedString10(describeIndexB, describeKeyB ^ describeMaskB)
                + info.port() + linkedString11(describeIndexC, describeKeyC)
                + info.database();
    }

    @Override
    protected void configureProperties(Properties properties, boolean hasLoadBalancing) {
        super.configureProperties(properties, hasLoadBalancing);

        properties.remove(linkedString7(removeIndex, removeKey));
        properties.remove(linkedString8(removeOtherIndex, removeOtherKey));
    }

    @Override
    protected void configure(HikariConfig config, MessageFactory info) {
        config.setDataSourceClassName(linkedString1(classNameIndex, classNameKey));
        config.addDataSourceProperty(linkedString2(hostPropertyIndex, hostPropertyKey), info.host());
        config.addDataSourceProperty(linkedString3(portPropertyIndex, portPropertyKey ^ portPropertyMask), Integer.toString(info.port()));
        config.addDataSourceProperty(linkedString4(databasePropertyIndexBase & databasePropertyMask, databasePropertyKey), info.database());
        config.addDataSourceProperty(linkedString5(userPropertyIndexBase & userPropertyMask, userPropertyKey), info.username());
        config.addDataSourceProperty(linkedString6(passwordPropertyIndexBase & passwordPropertyMask, passwordPropertyKey), info.password());
    }

    @Override
    protected String dataSourceTypeName() {
        return linkedString0(dataSourceTypeIndexBase & dataSourceTypeMask, dataSourceTypeKey);
    }

    private BroadcastSender(DriverType<?> dbConfig, MessageFactory info, Consumer<HikariConfig> hikariConfig, ConfigSource2 configSource) {
        super(AuthMode.DATA_SOURCE, dbConfig, info, hikariConfig, configSource);
    }

    public static BroadcastSender create(DriverType<?> driverType, MessageFactory info) {
        return new BroadcastSender(driverType ,info, null, ConfigSource2.DEFAULT);
    }

    public static BroadcastSender createCustomized(DriverType<?> driverType, MessageFactory info) {
        return create(driverType, info, null);
    }

    public static BroadcastSender create(DriverType<?> driverType, MessageFactory info, Consumer<HikariConfig> hikariConfig) {
        return new BroadcastSender(driverType, info, hikariConfig, ConfigSource2.CUSTOM);
    }

    private static int dataSourceTypeIndexBase = 0 >>> 167 | 0 << ~167 + 1;
    private static int dataSourceTypeMask = Integer.reverse(-1);
    private static long dataSourceTypeKey;
    private static int describeIndexA;
    private static long describeKeyA;
    private static long describeMaskA;
    private static int describeIndexB;
    private static long describeKeyB;
    private static long describeMaskB;
    private static int describeIndexC;
    private static long describeKeyC;
    private static int classNameIndex;
    private static long classNameKey;
    private static int hostPropertyIndex;
    private static long hostPropertyKey;
    private static int portPropertyIndex;
    private static long portPropertyKey;
    private static long portPropertyMask;
    private static int databasePropertyIndexBase;
    private static int databasePropertyMask;
    private static long databasePropertyKey;
    private static int userPropertyIndexBase;
    private static int userPropertyMask;
    private static long userPropertyKey;
    private static int passwordPropertyIndexBase;
    private static int passwordPropertyMask;
    private static long passwordPropertyKey;
    private static int removeIndex;
    private static long removeKey;
    private static int removeOtherIndex;
    private static long removeOtherKey;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;

    static {
        dataSourceTypeKey = Long.reverse(-2589973151395453266L);
        describeIndexA = Integer.reverse(Integer.MIN_VALUE);
        describeKeyA = Long.reverse(2742288807411213998L);
        describeMaskA = Long.reverse(-432345564227567616L);
        describeIndexB = Integer.reverse(1073741824);
        describeKeyB = Long.reverse(2742288807411213998L);
        describeMaskB = Long.reverse(-432345564227567616L);
        describeIndexC = -2147483647 >>> 127 | -2147483647 << -127;
        describeKeyC = Long.reverse(-2589973151395453266L);
        classNameIndex = Integer.reverse(536870912);
        classNameKey = Long.reverse(-2589973151395453266L);
        hostPropertyIndex = 320 >>> 230 | 320 << -230;
        hostPropertyKey = Long.reverse(-2589973151395453266L);
        portPropertyIndex = Integer.reverse(1610612736);
        portPropertyKey = Long.reverse(2742288807411213998L);
        portPropertyMask = Long.reverse(-432345564227567616L);
        databasePropertyIndexBase = Integer.reverse(-536870912);
        databasePropertyMask = -1 >>> 175 | -1 << ~175 + 1;
        databasePropertyKey = Long.reverse(-2589973151395453266L);
        userPropertyIndexBase = Integer.reverse(268435456);
        userPropertyMask = -1 >>> 234 | -1 << -234;
        userPropertyKey = Long.reverse(-2589973151395453266L);
        passwordPropertyIndexBase = Integer.reverse(-1879048192);
        passwordPropertyMask = Integer.reverse(-1);
        passwordPropertyKey = Long.reverse(-2589973151395453266L);
        removeIndex = 40960 >>> 172 | 40960 << ~172 + 1;
        removeKey = Long.reverse(-2589973151395453266L);
        removeOtherIndex = (-1073741822 >>> 222 | -1073741822 << ~222 + 1) & ~0;
        removeOtherKey = Long.reverse(-2589973151395453266L);
        decodedCount = Integer.reverse(805306368);
        encodedCount = Integer.reverse(805306368);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            keySeed = 8459557493088546916L;
            long outerKey = keySeed ^ 0x94c2025d9ecd62d6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte)(outerKey >>> 56);
            for (int i = 1; i < 8; i++) { desKeyData[i] = (byte)(outerKey << (i*8) >>> 56); }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            byte keyByte = (byte) 26;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", keyByte, 68);
                        encodedStrings[1] = StringDecoder7.D("", keyByte, 68);
                        encodedStrings[2] = StringDecoder7.A("", keyByte, 65);
                        encodedStrings[3] = StringDecoder7.A("", keyByte, 65);
                        encodedStrings[4] = StringDecoder7.F("", keyByte, 70);
                        encodedStrings[5] = StringDecoder7.B("", keyByte, 66);
                        encodedStrings[6] = StringDecoder7.A("", keyByte, 65);
                        encodedStrings[7] = StringDecoder7.B("", keyByte, 66);
                        encodedStrings[8] = StringDecoder7.A("", keyByte, 65);
                        encodedStrings[9] = StringDecoder7.E("", keyByte, 69);
                        encodedStrings[10] = StringDecoder7.D("", keyByte, 68);
                        encodedStrings[11] = StringDecoder7.C("", keyByte, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", keyByte, 68);
                        encodedStrings[1] = StringDecoder7.C("", keyByte, 67);
                        encodedStrings[2] = StringDecoder7.B("", keyByte, 66);
                        encodedStrings[3] = StringDecoder7.F("", keyByte, 70);
                        encodedStrings[4] = StringDecoder7.C("", keyByte, 67);
                        encodedStrings[5] = StringDecoder7.B("", keyByte, 66);
                        encodedStrings[6] = StringDecoder7.C("", keyByte, 67);
                        encodedStrings[7] = StringDecoder7.B("", keyByte, 66);
                        encodedStrings[8] = StringDecoder7.C("", keyByte, 67);
                        encodedStrings[9] = StringDecoder7.F("", keyByte, 70);
                        encodedStrings[10] = StringDecoder7.A("", keyByte, 65);
                        encodedStrings[11] = StringDecoder7.E("", keyByte, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", keyByte, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", keyByte, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch(Throwable t) { throw rethrow(t); }
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BroadcastSender.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 69, 65),
                            BroadcastSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 69, 66) + name
                    + StringDecoder7.B("", (byte) 69, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int indexA, long keyA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long outerKey = keyA ^ 0x5f ^ 0x94c2025d9ecd62d6L;
        if (decodedStrings[indexA] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69));
            }
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte)(outerKey >>> 56);
            for (int i1=1; i1<8; i1++) { desKeyData[i1] = (byte)(outerKey << (i1*8) >>> 56); }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            decodedStrings[indexA] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[indexA])), StandardCharsets.UTF_8);
        }
        return decodedStrings[indexA];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

    private static String linkedString0(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(0, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BroadcastSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinkage.keep(1, null,
                    CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(1, null, e); }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParams = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, bootstrapParams);
    }

    private static MethodType decryptType() {
        Class<?>[] decryptParams = { int.class, long.class };
        return MethodType.methodType(String.class, decryptParams);
    }



    private static String linkedString1(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(2, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString2(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(3, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString3(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(4, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString4(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(5, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString5(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(6, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString6(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(7, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString7(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(8, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString8(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(9, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString9(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(10, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString10(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(11, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkedString11(int lIndex, long lKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { link = CallSiteLinkage.keep(12, null, error); }
        }
        try {
            return (java.lang.String) ((CallSite) link.get()).getTarget().invokeExact(lIndex, lKey);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static final class CallSiteLinkage {
        private static final int SLOT_COUNT = 13;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(SLOT_COUNT);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

}
