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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class JsonField<T> implements JsonConverter<T> {
    public static JsonField<String> stringType;
    private static long keySeedA;
    public static JsonField<Integer> integerType;
    private static String[] encryptedStrings;
    public static JsonField<Boolean> booleanType;
    private final Class<T> valueClass;
    private static String[] decryptedCache;
    private final Class<?> type;
    private static int keySalt;
    private static int cacheSize;
    private static long keySeedB;
    public static JsonField<Long> longType;
    private static int putKeySalt = Integer.reverse(0);
    private static long cipherKey;
    private static long putKeyBits = Long.reverse(-6112858861673098387L);
    private static int encryptedCount;

    // Decrypts the string at the given index once and caches it; looked up by the name "a" from c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 24 ^ 0x905d70c4e8e7584aL;
        if (decryptedCache[index] == null) {
            Cipher cip;
            SecretKeyFactory skf;
            try {
                cip = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (45 + 24), 83, 47, (byte) (39 + 28), (byte) (10 + 56), (byte) (60 + 7), (byte) (44 + 3), (byte) (63 + 17), (byte) (57 + 18), (byte) (10 + 57), (byte) (28 + 55), (byte) (23 + 30), (byte) (64 + 16), (byte) (77 + 20), (byte) (43 + 57), (byte) (9 + 91), (byte) (104 + 1), (byte) (10 + 100), (byte) (76 + 27)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (38 + 45)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoderE2.decode("\u04ae\u04bb\u04ba\u047d\u04bd\u04b9\u04b4\u04bd\u04c8\u04b7\u0484\u04c2\u04c6\u04bf\u04c2\u04c8\u048a\u0810\u0815\u0813\u0812\u0823\u080a\u0818\u0824\u0826", (byte) (18 + 32), 68));
            }
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (key << (i * 8) >>> 56);
            }
            cip.init(2, skf.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cip.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public T read(@Nonnull JSONObject jsonObject) {
        return (T) jsonObject.get(JsonField.resolveKey(keySalt, keySeedA ^ keySeedB));
    }

    @Override
    @Generated
    public Class<?> getType() {
        return this.type;
    }

    @Override
    public JSONObject write(@Nonnull Object object) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonField.resolvePutKey(putKeySalt, putKeyBits), object);
        return jsonObject;
    }

    // Bootstrap for the dynamically linked key lookups; found by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonField.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoderD.decode("\u049d\u04bf\u04c1\u04a1\u04c5\u04e4\u04dc\u04f2\u04de\u04ad\u04eb\u04e1\u04ef\u04e9\u04b2\u04d7\u04f9\u04f8\u04f0\u04f6\u04f0\u04c5", (byte) (57 + 7), 68), JsonField.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(CatalogStrings.decode("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u083a\u083f\u083d\u083c\u084d\u0834\u0842\u084e\u0850\u04c9", (byte) (26 + 38), 68) + name + StringDecoder7.C("\u04af", (byte) 64, 67) + methodType.toString(), ex);
        }
    }

    private static void initStrings() {
        try {
            JsonField.cipherKey = -5275395402055330611L;
            long key = JsonField.cipherKey ^ 0x905d70c4e8e7584aL;
            Cipher cip = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (27 + 42), (byte) (28 + 55), (byte) (47 + 0), (byte) (65 + 2), (byte) (38 + 28), (byte) (13 + 54), (byte) (47 + 0), (byte) (40 + 40), (byte) (16 + 59), (byte) (47 + 20), (byte) (2 + 81), (byte) (40 + 13), (byte) (75 + 5), (byte) (32 + 65), (byte) (7 + 93), (byte) (54 + 46), (byte) (97 + 8), (byte) (29 + 81), (byte) (33 + 70)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (69 + 0), (byte) (83 + 0)}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (key << (i * 8) >>> 56);
            }
            cip.init(2, skf.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        JsonField.encryptedStrings[0] = AuthStrings.decode("\u050c\u0535\u0537\u0556\u0536\u0537\u0552\u0532\u0555\u052e\u052c\u0529", (byte) (36 + 1), 69);
                        JsonField.encryptedStrings[1] = ExceptionMessageDecoder.decode("\u050c\u0535\u0537\u0556\u0536\u0537\u0552\u0532\u0555\u052e\u052c\u0529", (byte) (24 + 13), 70);
                        break;
                    }
                    case 1: {
                        JsonField.encryptedStrings[0] = StringDecoder7.D("\u0497\u047f\u0496\u049d\u0478\u04a2\u047e\u0480\u049f\u046f\u046f\u046c", (byte) 37, 68);
                        JsonField.encryptedStrings[1] = ByteStringDecoder.decode("\u011e\u00fc\u0141\u00ff\u0120\u011f\u0113\u0121\u0138\u0142\u011c\u0111", (byte) (2 + 35), 65);
                        break;
                    }
                    case 2: {
                        JsonField.encryptedStrings[0] = ErrorMessageDecoder.decode("\u011b\u00f9\u0132\u0133\u0133\u0125\u0105\u0118\u0137\u012a\u010a\u011b\u0107\u0147\u0145\u012f\u0109\u0144\u0153\u0129\u014b\u011f\u011c\u011d", (byte) (22 + 15), 66);
                        break;
                    }
                    case 4: {
                        JsonField.encryptedStrings[0] = CipherTextDecoder.decode("\u0454\u0488\u046b\u0480\u0495\u0496\u0482\u0499\u0496\u046f\u0472\u047c\u0482\u04a6\u046a\u04a4\u0496\u047d\u046f\u04ac\u0483\u04a5\u049c\u0488\u04a4\u0494\u04af\u04ad\u0479\u049a\u04a8\u047b", (byte) (35 + 2), 67);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw JsonField.rethrow(throwable);
        }
    }

    @Generated
    public Class<T> getValueClass() {
        return this.valueClass;
    }

    static {
        JsonField.keySalt = 262144 >>> 114 | 262144 << -114;
        JsonField.keySeedA = Long.reverse(-5536398109369674899L);
        JsonField.keySeedB = Long.reverse(1729382256910270464L);
        JsonField.cacheSize = 134217728 >>> 250 | 134217728 << -250;
        JsonField.encryptedCount = Integer.reverse(1073741824);
        JsonField.decryptedCache = new String[cacheSize];
        JsonField.encryptedStrings = new String[encryptedCount];
        JsonField.initStrings();
        JsonField.stringType = new JsonField<>(String.class, String.class);
        JsonField.integerType = new JsonField<>(Integer.TYPE, Integer.class);
        JsonField.booleanType = new JsonField<>(Boolean.TYPE, Boolean.class);
        JsonField.longType = new JsonField<>(Long.TYPE, Long.class);
    }

    @Generated
    public JsonField(Class<?> type, Class<T> valueClass) {
        this.type = type;
        this.valueClass = valueClass;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String resolveKey(int salt, long keySeed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.store(0, Linkage.createSite(JsonField.getBootstrapHandle(), MethodHandles.lookup(), "\u3e80", JsonField.stringKeyType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.store(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(salt, keySeed);
        } catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    private static MethodHandle getBootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.store(1, MethodHandles.lookup().findStatic(JsonField.class, "c", JsonField.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.store(1, null, Linkage.toError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.store(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType stringKeyType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    private static String resolvePutKey(int salt, long keySeed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.store(2, Linkage.createSite(JsonField.getBootstrapHandle(), MethodHandles.lookup(), "\u3e80", JsonField.stringKeyType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.store(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite)linkage.get()).getTarget().invokeExact(salt, keySeed);
        } catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static Linkage store(int n, Object value, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(value, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
