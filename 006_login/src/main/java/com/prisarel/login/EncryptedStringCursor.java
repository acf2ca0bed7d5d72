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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringCursor {

    private static int mask;
    private static int offset;
    private static long secretKey;
    private static int skip;
    private static int authStateBarrier;
    private static int authStateClear;
    private static int start;
    private static int cacheSize;
    private static int dataSize;
    private static long keySeed;
    private static String[] cache;
    private static String[] data;
    private static int mod = 1;

    private int pos = start;

    private final boolean relaxed;
    private final boolean reverse;
    private final boolean skipMeta;

    static {
        skip = 1;
        authStateBarrier = 1;
        authStateClear = 0;
        mask = -1;
        offset = 0;
        secretKey = Long.reverse(6230093612167482940L);
        start = -1;
        cacheSize = 1;
        dataSize = 1;
        cache = new String[cacheSize];
        data = new String[dataSize];
        loadData();
    }

    private static void loadData() {
        try {
            keySeed = 4355602602834898536L;
            long key = keySeed ^ 0x9a4f3ad38a977864L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        data[0] = StringDecoder7.D("", (byte) 63, 68);
                        break;
                    case 1:
                        data[0] = StringDecoder7.F("", (byte) 63, 70);
                        break;
                    case 2:
                        data[0] = StringDecoder7.D("", (byte) 63, 68);
                        break;
                    case 4:
                        data[0] = StringDecoder7.C("", (byte) 63, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public EncryptedStringCursor(boolean relaxed, boolean reverse, boolean skipMeta) {
        this.relaxed = relaxed;
        this.reverse = reverse;
        this.skipMeta = skipMeta;
    }

    // Links call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringCursor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 8, 65),
                            EncryptedStringCursor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67) + name
                    + StringDecoder7.A("", (byte) 8, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 2L ^ 0x9a4f3ad38a977864L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(data[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    public synchronized Host currentValue() {
        return currentNode().getHost();
    }

    // Moves to the next handler that passes all filters; returns null once the end is reached.
    @Nullable
    public synchronized LoginHandler2 advance(PluginContext context, Player2 player, AuthState state) {
        if (pos + mod >= Host.size()) {
            return null;
        }
        pos = pos - -skip;
        LoginHandler2 node = Host.get(pos).getHandler();
        if (node instanceof ModuleHook && !skipMeta) {
            return advance(context, player, state);
        }
        if (relaxed && !(node instanceof AccessPolicy)) {
            return advance(context, player, state);
        }
        int o = node instanceof Stateful && ((Stateful) node).isStateful()
                ? authStateBarrier
                : authStateClear;
        if ((reverse && o == 0) || (!reverse && o != 0)) {
            return advance(context, player, state);
        }
        if (!node.isApplicable(context, player, state)) {
            return advance(context, player, state);
        }
        return node;
    }

    public synchronized LoginHandler2 currentNode() {
        if (pos == mask) throw new IllegalStateException(decrypt(offset, secretKey));
        return Host.get(pos).getHandler();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decrypt(int i, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(methodHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle methodHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringCursor.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, EncryptedStringCursor.toLinkageError(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static LinkageError toLinkageError(ReflectiveOperationException exception) {
        if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
        LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
        if (exception instanceof IllegalAccessException) result = new IllegalAccessError(exception.getMessage());
        if (exception instanceof NoSuchMethodException) result = new NoSuchMethodError(exception.getMessage());
        if (exception instanceof NoSuchFieldException) result = new NoSuchFieldError(exception.getMessage());
        result.initCause((exception.getCause() == null) ? exception : exception.getCause());
        return result;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
