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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.Generated;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class AuthGroup {

    // Decrypts and caches the string table entry at the given index; looked up by the name "a".
    private static String a(int index, long seed)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long codeKey = seed ^ 5L ^ 0x3d2698a2bd940884L;

        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 50, 65));
            }

            byte[] keyBytes = new byte[8];
            int pos = 0;
            long k = codeKey;
            keyBytes[pos++] = (byte) (k >>> (Byte.SIZE * 7));
            for (int i = 1; i < 8; i++) {
                keyBytes[pos++] = (byte) (codeKey << (i * Byte.SIZE) >>> (Byte.SIZE * 7));
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            decodedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static int lowFlag;
    private static int limitedFlag;
    private static int withinCapacityFlag;
    private static int unlimitedFlag;
    private static int matchFlag;
    private static int noMatchFlag;
    private static int prefixCode;
    private static long prefixKey;
    private static long prefixSalt;
    private static int suffixCode;
    private static long suffixKey;
    private static long suffixSalt;
    private static int tailCode;
    private static long tailKey;
    private static long tailSalt;
    private static int matchedIdFlag;
    private static int unmatchedIdFlag;

    private static long seedKey;

    private static int decodedCacheSize;
    private static String[] decodedCache;
    private static int encodedStringCount;
    private static String[] encodedStrings;

    private static void initEncodedStrings() {
        try {
            seedKey = 3952765920935528091L;
            long codeKey = seedKey ^ 0x3d2698a2bd940884L;
            Cipher initDecryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory initDecryptorFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int initFlag = 1;
            byte[] keyBytes = new byte[8];
            int keyCode = 0;
            long tempKeyCode = codeKey;
            keyBytes[keyCode++] = (byte) (tempKeyCode >>> (Byte.SIZE * 7));
            for (int chunkCode = 1; chunkCode < 8; chunkCode++) {
                keyBytes[keyCode++] = (byte) (codeKey << (chunkCode * Byte.SIZE) >>> (Byte.SIZE * 7));
            }
            initDecryptor.init(Cipher.DECRYPT_MODE,
                    initDecryptorFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int initIndex = 0; initIndex < initFlag; initIndex++) {
                switch (initIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 82, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 82, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodType realType = MethodType.fromMethodDescriptorString
                    (StringDecoder7.D("", (byte) 1, 68), AuthGroup.class.getClassLoader());
            return new MutableCallSite(caller.findStatic(AuthGroup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    realType).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 1, 70) + name
                    + StringDecoder7.B("", (byte) 1, 66) + type.toString(), e);
        }
    }

    static {
        withinCapacityFlag = Integer.reverse(Integer.MIN_VALUE);
        lowFlag = Integer.reverse(0);
        limitedFlag = Integer.reverse(Integer.MIN_VALUE);
        unlimitedFlag = Integer.reverse(0);
        matchFlag = (33554432 >>> 249 | 33554432 << ~249 + 1) & ~0;
        noMatchFlag = Integer.reverse(0);
        prefixCode = 0 >>> 67 | 0 << -67;
        prefixKey = Long.reverse(-2782233181375374484L);
        prefixSalt = Long.reverse(-6917529027641081856L);
        suffixCode = Integer.reverse(Integer.MIN_VALUE);
        suffixKey = Long.reverse(-2782233181375374484L);
        suffixSalt = Long.reverse(-6917529027641081856L);
        tailCode = (1048576 >>> 243 | 1048576 << ~243 + 1) & ~0;
        tailKey = Long.reverse(-2782233181375374484L);
        tailSalt = Long.reverse(-6917529027641081856L);

        matchedIdFlag = 134217728 >>> 123 | 134217728 << ~123 + 1;
        unmatchedIdFlag = (0 >>> 35 | 0 << ~35 + 1) & ~0;

        decodedCacheSize = (384 >>> 167 | 384 << ~167 + 1) & ~0;
        encodedStringCount = Integer.reverse(-1073741824);
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    @Getter
    private final String name;
    @Getter
    private final Collection<AuthMember> members;

    public boolean containsId(@Nullable Long id) {
        return id != null && !isEmpty() && members.stream().anyMatch(member -> member.id == id.longValue()
                ? (matchedIdFlag & 1) != 0 : (unmatchedIdFlag & 1) != 0) ? (matchFlag & 1) != 0 : (noMatchFlag & 1) != 0;
    }

    public boolean canAccept(@Nullable Long id, int capacity) {
        return members.size() >= capacity && !containsId(id) ? (limitedFlag & 1) != 0 : (unlimitedFlag & 1) != 0;
    }

    public boolean hasCapacity(int capacity) {
        return members.size() >= capacity ? (withinCapacityFlag & 1) != 0 : (lowFlag & 1) != 0;
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    @Override
    @Generated
    public String toString() {
        return formatPrefix(prefixCode, prefixKey ^ prefixSalt)
               + getName()
               + formatSuffix(suffixCode, suffixKey ^ suffixSalt)
               + getMembers()
               + formatTail(tailCode, tailKey ^ tailSalt);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String formatPrefix(int p0, long p1) {
        PrebootCall linked = PrebootCall.PREBOOT_LIST.get(0);
        if (linked == null) {
            try {
                linked = PrebootCall.set(0, PrebootCall.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", formatType()), null);
            } catch (LinkageError error) {
                linked = PrebootCall.set(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw PrebootCall.sneakyThrow(thrown);
        }
    }

    private static String formatSuffix(int p0, long p1) {
        PrebootCall linked = PrebootCall.PREBOOT_LIST.get(2);
        if (linked == null) {
            try {
                linked = PrebootCall.set(2, PrebootCall.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", formatType()), null);
            } catch (LinkageError error) {
                linked = PrebootCall.set(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw PrebootCall.sneakyThrow(thrown);
        }
    }

    private static String formatTail(int p0, long p1) {
        PrebootCall linked = PrebootCall.PREBOOT_LIST.get(3);
        if (linked == null) {
            try {
                linked = PrebootCall.set(3, PrebootCall.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", formatType()), null);
            } catch (LinkageError error) {
                linked = PrebootCall.set(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw PrebootCall.sneakyThrow(thrown);
        }
    }

    private static MethodType formatType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodHandle bootstrapHandle() {
        PrebootCall linked = PrebootCall.PREBOOT_LIST.get(1);
        if (linked == null) {
            try {
                linked = PrebootCall.set(1, MethodHandles.lookup().findStatic(AuthGroup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = PrebootCall.set(1, null, wrapBootstrapException(e));
            } catch (LinkageError error) {
                linked = PrebootCall.set(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static LinkageError wrapBootstrapException(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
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

    // Lazily linked call sites, cached together with any linkage failure.
    private static final class PrebootCall {
        private static final int TYPE_LOOKUP_PARAMETER_COUNT = 2;
        private static final int TYPE_LOOKUP_TYPE_SYMBOL_PARAMETER = 2;
        private static final AtomicReferenceArray<PrebootCall> PREBOOT_LIST = new AtomicReferenceArray<>(4);
        private final Object object;
        private final LinkageError error;

        private PrebootCall(Object object, LinkageError error) {
            this.object = object;
            this.error = error;
        }

        private static PrebootCall set(int index, Object object, LinkageError error) {
            PREBOOT_LIST.compareAndSet(index, null, new PrebootCall(object, error));
            return PREBOOT_LIST.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return object;
        }

        private static Object linkSite(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[TYPE_LOOKUP_TYPE_SYMBOL_PARAMETER])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object linkConstant(MethodHandle handle, Object... args) {
            try {
                MethodHandle constantHandle;
                if (!(handle.type().parameterCount() < TYPE_LOOKUP_PARAMETER_COUNT)) {
                    if (handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                        constantHandle = MethodHandles.identity((Class<?>) args[TYPE_LOOKUP_TYPE_SYMBOL_PARAMETER]);
                        Object value = handle.invokeWithArguments(args);
                        Object appraisedValue = constantHandle.invoke(value);
                        return appraisedValue;
                    }
                }
                throw new BootstrapMethodError();
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
