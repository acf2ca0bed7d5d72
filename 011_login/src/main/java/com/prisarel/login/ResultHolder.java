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
import java.security.Key;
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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ResultHolder {

    private static final String[] decoded;
    private static final String[] encoded;
    private static long cipherSeed;
    private static final int noIndex;
    private static final int startIndex;
    private static final int altValue;
    private static final int boundFlag;
    private static final int encodedSize;
    private static final int primaryValue;
    private static final int siteIndex;
    private static final int decodedSize;
    private static final long seedH;
    private static final long seedI;
    private static final int stride;
    private final AuthPlugin source;
    private final boolean authStateOnly;
    private final boolean strictMode;
    private final boolean includeAccessPolicies;
    private int index = startIndex;
    private static final int step;

    static {
        stride = 4096 >>> 12 | 4096 << -12;
        step = 4 >>> 2 | 4 << -2;
        primaryValue = 1 >>> 32 | 1 << -32;
        altValue = 0 >>> 31 | 0 << -31;
        decodedSize = 4096 >>> 12 | 4096 << -12;
        encodedSize = 1 >>> 32 | 1 << -32;
        noIndex = -1 >>> 32 | -1 << -32;
        siteIndex = 0 >>> 32 | 0 << -32;
        seedH = 0xA8F8_0C87_1959_FECDL;
        seedI = 0xFL;

        startIndex = -1 >>> 32 | -1 << -32;
        boundFlag = 1 >>> 32 | 1 << -32;
        decoded = new String[decodedSize];
        encoded = new String[encodedSize];
        initStrings();
    }

    // Call site bootstrap; targets the static method a
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ResultHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 118, 68), ResultHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69) + name + StringDecoder7.F("", (byte) 118, 70) + type.toString(), e);
        }
    }

    public synchronized Context current() {
        return currentEntry().getPluginBridge();
    }

    public synchronized LoginProcessor currentEntry() {
        if (index == noIndex) {
            throw new IllegalStateException(linkSite(siteIndex, seedH ^ seedI));
        }
        return Context.select(index, source.getState().getTime()).toProcessor();
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long cipherSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = cipherSeed ^ 0xFL ^ 0x726f46d4757ab06dL;

        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 81, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            Key secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return decoded[index];
    }

    public ResultHolder copy() {
        ResultHolder holder = new ResultHolder(source, authStateOnly, strictMode, boundFlag != 0);
        holder.index = index;
        return holder;
    }

    private static void initStrings() {
        try {
            cipherSeed = 0xA8F8_0C87_1959_FECDL;
            long cipherKey = cipherSeed ^ 0x726f_46d4_757a_b06dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            Key key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);

            for (byte i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    
                    case 1:
                        encoded[0] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    
                    case 2:
                        encoded[0] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                    
                    case 4:
                        encoded[0] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Nullable
    public synchronized LoginProcessor nextProcessor(Sender player, PlayerManager storage) {
        if (index + step >= Context.size()) {
            return null;
        }

        LoginProcessor processor = Context.select(index = index + stride, source.getState().getTime()).toProcessor();

        if (processor instanceof AccessPolicy) {
            if (!includeAccessPolicies) {
                return nextProcessor(player, storage);
            }
        }

        if (authStateOnly) {
            if (!(processor instanceof AuthStateSource)) {
                return nextProcessor(player, storage);
            }
        }

        int ntried = processor instanceof LoginValidator && ((LoginValidator) processor).verify(source) ? primaryValue : altValue;

        if (strictMode && ntried == altValue || !strictMode && ntried != altValue) {
            return nextProcessor(player, storage);
        }

        if (!processor.accepts(source, player, storage)) {
            return nextProcessor(player, storage);
        }

        return processor;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site once, then invokes the static method a through it
    private static String linkSite(int stringIndex, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ResultHolder.class, "", bootstrapType()),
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
