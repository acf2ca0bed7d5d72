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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Represents a server endpoint with host, port and label.
 */
public class ServerEndpoint {


    @Getter
    private final String host;
    @Getter
    private final int port;
    @Getter
    private final String label;
    @Getter
    private final String password;
    @Getter
    private final String token;
    @Getter
    private final Properties properties;

    public static ServerEndpoint of(String host, int port, String label, String password, String token, Properties properties) {
        return new ServerEndpoint(host, port, label, password, token, properties);
    }

    public static ServerEndpoint parse(String raw, String label, String password, String token, Properties properties, int defaultPort) {
        String host;
        int port = defaultPort;
        String[] parts = raw.split(linkedText0(splitIndex, splitKey ^ splitKeyMask));
        try {
            port = parts.length > splitLimit ? Integer.parseInt(parts[portIndex]) : defaultPort;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(linkedText1(portErrorIndex & portErrorIndexMask, portErrorKey) + parts[valueIndex]);
        }
        host = parts.length > 0 ? parts[hostIndex] : raw;
        return of(host, port, label, password, token, properties);
    }

    private ServerEndpoint(String host, int port, String label, String password, String token, Properties properties) {
        if (host == null || host.isEmpty()) throw new IllegalArgumentException(linkedText6(hostMessageIndex, hostKey ^ hostKeyMask));
        if (port <= 0 || port > maxPort) throw new IllegalArgumentException(linkedText5(portRangeIndex & portRangeIndexMask, portRangeKey) + port);
        if (label == null || label.isEmpty()) throw new IllegalArgumentException(linkedText4(labelMessageIndex, labelKey ^ labelKeyMask));
        if (password == null) throw new IllegalArgumentException(linkedText2(passwordMessageIndex, passwordKey ^ passwordKeyMask));
        if (token == null) throw new IllegalArgumentException(linkedText3(tokenMessageIndex, tokenKey ^ tokenKeyMask));

        this.host = host;
        this.port = port;
        this.label = label;
        this.password = password;
        this.token = token;
        this.properties = properties;
    }

    private static String[] encodedStrings;
    private static String[] decodedCache;
    private static long cipherKey;

    private static void initStrings() {
        try {
            cipherKey = -6493695798265831670L;
            long key = cipherKey ^ 0xae53a692d5ff6fc4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            javax.crypto.SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Only the first table variant is ever selected
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 59, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 59, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 59, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 59, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 59, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 59, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 59, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 59, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 59, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 59, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 59, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = (key ^ 0x78) ^ 0xae53a692d5ff6fc4L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 101, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallLinker {
        static final AtomicReferenceArray<CallLinker> cells = new AtomicReferenceArray<>(8);
        private final Object value;
        private final LinkageError error;

        CallLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... caller) {
            try {
                Object info = bootstrap.invokeWithArguments(caller);
                if (!(info instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) info).getTarget().type().equals(caller[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return info;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... caller) {
            try {
                if ((bootstrap.type()).parameterCount() >= 2 && (bootstrap.type()).parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) caller[2]).invoke(bootstrap.invokeWithArguments(caller));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            } else {
                LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    err = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(ex.getMessage());
                }

                err.initCause(cause == null ? ex : cause);
                return err;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle linkedHandle() {
        CallLinker linked = CallLinker.cells.get(1);
        if (null == linked) {
            try {
                linked = CallLinker.keep(1, MethodHandles.lookup().findStatic(ServerEndpoint.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallLinker.keep(1, null, CallLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String linkedText0(int index, long key) {
        CallLinker linked = CallLinker.cells.get(0);
        if (null == linked) {
            try {
                linked = CallLinker.keep(0, CallLinker.site(linkedHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                linked = CallLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    private static String linkedText1(int index, long key) {
        CallLinker linked = CallLinker.cells.get(2);
        if (null == linked) {
            try {
                linked = CallLinker.keep(2, CallLinker.site(linkedHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                linked = CallLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    private static String linkedText2(int index, long key) {
        CallLinker linked = CallLinker.cells.get(3);
        if (null == linked) {
            try {
                linked = CallLinker.keep(3, CallLinker.site(linkedHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                linked = CallLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    private static String linkedText3(int index, long key) {
        CallLinker linked = CallLinker.cells.get(4);
        if (null == linked) {
            try {
                linked = CallLinker.keep(4, CallLinker.site(linkedHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                linked = CallLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    private static String linkedText4(int index, long key) {
        CallLinker linked = CallLinker.cells.get(5);
        if (null == linked) {
            try {
                linked = CallLinker.keep(5, CallLinker.site(linkedHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                linked = CallLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    private static String linkedText5(int index, long key) {
        CallLinker linked = CallLinker.cells.get(6);
        if (null == linked) {
            try {
                linked = CallLinker.keep(6, CallLinker.site(linkedHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                linked = CallLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    private static String linkedText6(int index, long key) {
        CallLinker linked = CallLinker.cells.get(7);
        if (null == linked) {
            try {
                linked = CallLinker.keep(7, CallLinker.site(linkedHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError e) {
                linked = CallLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallLinker.pass(t);
        }
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            callSite = new MutableCallSite(lookup.findStatic(ServerEndpoint.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 81, 70), ServerEndpoint.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 81, 69) + name + StringDecoder7.D("", (byte) 81, 68) + type.toString(), e);
        }
        return callSite;
    }

    private static long hostKey;
    private static long hostKeyMask;
    private static int hostMessageIndex;
    private static int maxPort;
    private static int portRangeIndex;
    private static int portRangeIndexMask;
    private static long portRangeKey;
    private static int labelMessageIndex;
    private static long labelKey;
    private static long labelKeyMask;
    private static int passwordMessageIndex;
    private static long passwordKey;
    private static long passwordKeyMask;
    private static int tokenMessageIndex;
    private static long tokenKey;
    private static long tokenKeyMask;
    private static int splitIndex;
    private static long splitKey;
    private static long splitKeyMask;
    private static int splitLimit;
    private static int portIndex;
    private static int portErrorIndex;
    private static int portErrorIndexMask;
    private static long portErrorKey;
    private static int valueIndex;
    private static int hostIndex;
    private static int decodedCount;
    private static int encodedCount;

    static {
        hostMessageIndex = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        hostKey = Long.reverse(5834649822992500645L);
        hostKeyMask = Long.reverse(2161727821137838080L);
        maxPort = -134215681 >>> 187 | -134215681 << ~187 + 1;
        portRangeIndex = (16384 >>> 14 | 16384 << -14) & ~0;
        portRangeIndexMask = Integer.reverse(-1);
        portRangeKey = Long.reverse(5690534634916644773L);
        labelMessageIndex = Integer.reverse(1073741824);
        labelKey = Long.reverse(5834649822992500645L);
        labelKeyMask = Long.reverse(2161727821137838080L);
        passwordMessageIndex = Integer.reverse(-1073741824);
        passwordKey = Long.reverse(5834649822992500645L);
        passwordKeyMask = Long.reverse(2161727821137838080L);
        tokenMessageIndex = Integer.reverse(536870912);
        tokenKey = Long.reverse(5834649822992500645L);
        tokenKeyMask = Long.reverse(2161727821137838080L);
        splitIndex = Integer.reverse(-1610612736);
        splitKey = Long.reverse(5834649822992500645L);
        splitKeyMask = Long.reverse(2161727821137838080L);
        splitLimit = Integer.reverse(Integer.MIN_VALUE);
        portIndex = 2048 >>> 235 | 2048 << ~235 + 1;
        portErrorIndex = -1073741824 >>> 29 | -1073741824 << -29;
        portErrorIndexMask = Integer.reverse(-1);
        portErrorKey = Long.reverse(5690534634916644773L);
        valueIndex = 1 >>> 192 | 1 << -192;
        hostIndex = Integer.reverse(0);
        decodedCount = (-1073741823 >>> 254 | -1073741823 << -254) & ~0;
        encodedCount = Integer.reverse(-536870912);
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }
}
