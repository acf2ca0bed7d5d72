package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageSender3 {
    private static long subscribeKeyLow;
    private static long emptyListKeyLow;
    private static String[] decodedStrings;
    private static int badTypeMask;
    private static long sslKey;
    private static int channelIndex;
    private static long badTypeKey;
    private static int clusterThreshold;
    private static long hostsKeyHigh;
    private static int passwordIndex;
    private static long publishKeyHigh;
    private static long subscribeKeyHigh;
    private static int altToggleIndex;
    private static int subscribeIndex;
    private static int badTypeIndex;
    private static long publishKeyLow;
    private static int sslIndex;
    private static int toggleIndex = Integer.reverse(0);
    public static final int KEY_COUNT;
    private static long passwordKeyLow;
    private static int usernameMask;
    private static long emptyListKeyHigh;
    private static int altToggleMask;
    public static final String MESSAGE_CHANNEL;
    private static long seed;
    private static long idFieldKeyLow;
    private static long idFieldKeyHigh;
    private static long dataFieldKey;
    private static long hostsKeyLow;
    private static int dataFieldIndex;
    private static long usernameKey;
    private static int hostsIndex;
    private static long toggleKey;
    private static int firstHostIndex;
    private static int toggleMask = Integer.reverse(-1);
    private static int publishIndex;
    private static long altToggleKey;
    private static long channelKey;
    private static int usernameIndex;
    private final RedisClient connection;
    private static int initialKeyCount;
    private static int decodedCount;
    private static int idFieldIndex;
    private static int encodedCount;
    private static long passwordKeyHigh;
    private static int emptyListIndex;
    private static String[] encodedStrings;

    static {
        toggleKey = Long.reverse(7532829295270388597L);
        altToggleIndex = Integer.reverse(Integer.MIN_VALUE);
        altToggleMask = Integer.reverse(-1);
        altToggleKey = Long.reverse(7532829295270388597L);
        hostsIndex = 32768 >>> 110 | 32768 << -110;
        hostsKeyHigh = Long.reverse(4650525533753271157L);
        hostsKeyLow = Long.reverse(2882303761517117440L);
        badTypeIndex = Integer.reverse(-1073741824);
        badTypeMask = Integer.reverse(-1);
        badTypeKey = Long.reverse(7532829295270388597L);
        emptyListIndex = Integer.reverse(536870912);
        emptyListKeyHigh = Long.reverse(4650525533753271157L);
        emptyListKeyLow = Long.reverse(2882303761517117440L);
        usernameIndex = Integer.reverse(-1610612736);
        usernameMask = Integer.reverse(-1);
        usernameKey = Long.reverse(7532829295270388597L);
        passwordIndex = (25165824 >>> 54 | 25165824 << ~54 + 1) & ~0;
        passwordKeyHigh = Long.reverse(4650525533753271157L);
        passwordKeyLow = Long.reverse(2882303761517117440L);
        sslIndex = (14 >>> 129 | 14 << -129) & ~0;
        sslKey = Long.reverse(7532829295270388597L);
        clusterThreshold = 32 >>> 133 | 32 << ~133 + 1;
        firstHostIndex = Integer.reverse(0);
        subscribeIndex = Integer.reverse(268435456);
        subscribeKeyHigh = Long.reverse(4650525533753271157L);
        subscribeKeyLow = Long.reverse(2882303761517117440L);
        idFieldIndex = Integer.reverse(-1879048192);
        idFieldKeyHigh = Long.reverse(4650525533753271157L);
        idFieldKeyLow = Long.reverse(2882303761517117440L);
        dataFieldIndex = (40960 >>> 172 | 40960 << ~172 + 1) & ~0;
        dataFieldKey = Long.reverse(7532829295270388597L);
        publishIndex = -1073741822 >>> 190 | -1073741822 << -190;
        publishKeyHigh = Long.reverse(4650525533753271157L);
        publishKeyLow = Long.reverse(2882303761517117440L);
        decodedCount = Integer.reverse(-1342177280);
        encodedCount = Integer.reverse(-1342177280);
        channelIndex = Integer.reverse(805306368);
        channelKey = Long.reverse(7532829295270388597L);
        initialKeyCount = 0 >>> 224 | 0 << ~224 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        MESSAGE_CHANNEL = stringSite0(channelIndex, channelKey);
        KEY_COUNT = initialKeyCount;
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x14L ^ 0xb8292ed2b3d793bbL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 86, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private MessageSender3(PluginHost2 pluginHost, RedisClient connection) {
        this.connection = connection;
        this.connection.subscribe(stringSite1(subscribeIndex, subscribeKeyHigh ^ subscribeKeyLow), new LoginMessageHandler2(pluginHost));
    }

    @Nullable
    public static MessageSender3 create(PluginHost2 pluginHost) {
        ConfigSource config = pluginHost.getConfig();
        if (!config.getBoolean(stringSite2(toggleIndex & toggleMask, toggleKey))
                && !config.getBoolean(stringSite3(altToggleIndex & altToggleMask, altToggleKey))) {
            return null;
        }

        Object keyObject = config.get(stringSite4(hostsIndex, hostsKeyHigh ^ hostsKeyLow));
        if (keyObject == null) {
            return null;
        }

        List<String> keys;
        if (keyObject instanceof String) {
            keys = Collections.singletonList(keyObject.toString());
        } else if (keyObject instanceof List) {
            keys = ((List<?>) keyObject).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException(stringSite5(badTypeIndex & badTypeMask, badTypeKey) + keyObject);
        }

        if (keys.isEmpty()) {
            throw new IllegalArgumentException(stringSite6(emptyListIndex, emptyListKeyHigh ^ emptyListKeyLow));
        }

        String username = config.getString(stringSite7(usernameIndex & usernameMask, usernameKey));
        String password = config.getString(stringSite8(passwordIndex, passwordKeyHigh ^ passwordKeyLow));
        boolean ssl = config.getBoolean(stringSite9(sslIndex, sslKey));
        if (username != null && username.isEmpty()) {
            username = null;
        }
        if (password != null && password.isEmpty()) {
            password = null;
        }

        RedisClient connection = keys.size() > clusterThreshold ? RedisClient.createCluster(pluginHost, keys, username, password, ssl)
                : RedisClient.createPooled(pluginHost, keys.get(firstHostIndex), username, password, ssl);
        return new MessageSender3(pluginHost, connection);
    }

    // Links the string call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSender3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 49, 70),
                            MessageSender3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 49, 70) + name
                    + StringDecoder7.E("", (byte) 49, 69) + type.toString(), e);
        }
    }

    public void send(int idLocal, Consumer<JSONObject> msgBuilder) {
        JSONObject msg = new JSONObject();
        msg.put(stringSite10(idFieldIndex, idFieldKeyHigh ^ idFieldKeyLow), idLocal);

        JSONObject data = new JSONObject();
        msgBuilder.accept(data);
        msg.put(stringSite11(dataFieldIndex, dataFieldKey), data);

        this.connection.publish(stringSite12(publishIndex, publishKeyHigh ^ publishKeyLow), msg.toString());
    }

    public void close() {
        this.connection.close();
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            seed = -5852713199387832062L;
            long key = seed ^ 0xb8292ed2b3d793bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw raise(t);
        }
    }

    private static <T extends Throwable> RuntimeException raise(Throwable t) throws T {
        throw ((T) t);
    }

    private static String stringSite0(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageSender3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)cs.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[3];
        p[0] = MethodHandles.Lookup.class;
        p[1] = String.class;
        p[2] = MethodType.class;
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType stringSiteType() {
        Class<?>[] p = new Class<?>[2];
        p[0] = int.class;
        p[1] = long.class;
        return MethodType.methodType(String.class, p);
    }

    private static String stringSite1(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite2(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite3(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite4(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite5(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite6(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite7(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite8(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite9(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite10(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(11);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite11(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(12);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite12(int idx, long bid) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(13);
        if (cs == null) {
            try {
                cs = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cs = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(idx, bid);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable caught) {
                throw new BootstrapMethodError(caught);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
