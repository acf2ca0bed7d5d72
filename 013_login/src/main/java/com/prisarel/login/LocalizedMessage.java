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

public class LocalizedMessage {

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;
    private static int cacheSize;
    private static int encodedCount;

    private static int prefixLabelIndex = Integer.reverse(0);
    private static long prefixLabelKey;
    private static long prefixLabelMask;
    private static int bodyLabelIndex;
    private static long bodyLabelKey;
    private static long bodyLabelMask;
    private static int suffixLabelIndex;
    private static long suffixLabelKey;
    private static long suffixLabelMask;
    private static int styleLabelIndex;
    private static long styleLabelKey;
    private static long styleLabelMask;
    private static int enabledLabelIndex;
    private static long enabledLabelKey;
    private static long enabledLabelMask;
    private static int closingIndex;
    private static long closingKey;

    private final String prefix;
    private final String body;
    private final String suffix;
    private final ConnectionState style;
    private final boolean enabled;

    static {
        prefixLabelKey = Long.reverse(601111403438537788L);
        prefixLabelMask = Long.reverse(576460752303423488L);
        bodyLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        bodyLabelKey = Long.reverse(601111403438537788L);
        bodyLabelMask = Long.reverse(576460752303423488L);
        suffixLabelIndex = Integer.reverse(1073741824);
        suffixLabelKey = Long.reverse(601111403438537788L);
        suffixLabelMask = Long.reverse(576460752303423488L);
        styleLabelIndex = Integer.reverse(-1073741824);
        styleLabelKey = Long.reverse(601111403438537788L);
        styleLabelMask = Long.reverse(576460752303423488L);
        enabledLabelIndex = 4194304 >>> 84 | 4194304 << -84;
        enabledLabelKey = Long.reverse(601111403438537788L);
        enabledLabelMask = Long.reverse(576460752303423488L);
        closingIndex = Integer.reverse(-1610612736);
        closingKey = Long.reverse(24650651135114300L);
        cacheSize = (24576 >>> 108 | 24576 << -108) & ~0;
        encodedCount = 393216 >>> 240 | 393216 << -240;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    public LocalizedMessage(String prefix, String body, String suffix, ConnectionState style, boolean enabled) {
        this.prefix = prefix;
        this.body = body;
        this.suffix = suffix;
        this.style = style;
        this.enabled = enabled;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getBody() {
        return this.body;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public ConnectionState getStyle() {
        return this.style;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String toString() {
        return prefixLabelSite(prefixLabelIndex, prefixLabelKey ^ prefixLabelMask) + getPrefix()
                + bodyLabelSite(bodyLabelIndex, bodyLabelKey ^ bodyLabelMask) + getBody()
                + suffixLabelSite(suffixLabelIndex, suffixLabelKey ^ suffixLabelMask) + getSuffix()
                + styleLabelSite(styleLabelIndex, styleLabelKey ^ styleLabelMask) + getStyle()
                + enabledLabelSite(enabledLabelIndex, enabledLabelKey ^ enabledLabelMask) + isEnabled()
                + closingSite(closingIndex, closingKey);
    }

    // Bootstrap for the string call sites: links them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocalizedMessage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 31, 69),
                            LocalizedMessage.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 31, 69) + name
                    + StringDecoder7.F("", (byte) 31, 70) + type.toString(), e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = 4341406403425593872L;
            long key = keySeed ^ 0x261e48f65584e298L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) ((key << (k * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 101, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 101, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 101, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string table entry at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x10L ^ 0x261e48f65584e298L;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 20, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) keyBytes[k] = (byte) ((key << (k * 8)) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixLabelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocalizedMessage.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String bodyLabelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suffixLabelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String styleLabelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String enabledLabelSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String closingSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on use.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
