package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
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

public class SpawnTypeSerializer implements JsonConverter<SpawnType> {

    public static final SpawnTypeSerializer INSTANCE;
    private static int writeKeyIndex = Integer.reverse(0);
    private static int indexMask = (-1 >>> 195 | -1 << -195) & ~0;
    private static long writeKeyCode = Long.reverse(3902174620808629924L);
    private static long readKeyCode = Long.reverse(-4888851851818578268L);
    private static long readKeyMask = Long.reverse(-8502796096475496448L);
    private static long keySeed;
    private static String[] decodedKeys;
    private static String[] encodedKeys;
    private static int readKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int decodedKeyCount = Integer.reverse(1073741824);
    private static int encodedKeyCount = Integer.reverse(1073741824);

    static {
        decodedKeys = new String[decodedKeyCount];
        encodedKeys = new String[encodedKeyCount];
        loadEncodedKeys();
        INSTANCE = new SpawnTypeSerializer();
    }

    @Override
    public JSONObject serialize(@Nonnull SpawnType spawnType) {
        JSONObject json = new JSONObject();
        json.put(linkWriteKey(writeKeyIndex & indexMask, writeKeyCode), spawnType);
        return json;
    }

    // Binds a call site to the static key decoder of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SpawnTypeSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 119, 70), SpawnTypeSerializer.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 119, 67) + name + StringDecoder7.E("", (byte) 119, 69)
                    + type.toString(), e);
        }
    }

    @Override
    public SpawnType deserialize(@Nonnull JSONObject json) {
        return json.getEnum(SpawnType.class, linkReadKey(readKeyIndex, readKeyCode ^ readKeyMask));
    }

    private static void loadEncodedKeys() {
        try {
            keySeed = 2698759232390620221L;
            long key = keySeed ^ 0x9cee559b49b1ca83L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) anchorLongB[i] = (byte)(key << i*8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
            int options = 1;
            for (int i = 0; i < options; i++)
                switch (i){
                    case 0:
                        encodedKeys[0] = StringDecoder7.C("",(byte) 4,67);
                        encodedKeys[1] = StringDecoder7.B("",(byte) 4,66);
                        break;
                    case 1:
                        encodedKeys[0] = StringDecoder7.F("",(byte) 4,70);
                        encodedKeys[1] = StringDecoder7.F("",(byte) 4,70);
                        break;
                    case 2:
                        encodedKeys[0] = StringDecoder7.E("",(byte) 4,69);
                        break;
                    case 4:
                        encodedKeys[0] = StringDecoder7.A("",(byte) 4,65);
                        break;
                }
        }catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Class<?> getTargetClass() {
        return SpawnType.class;
    }

    // Looked up by name from the bootstrap method; decodes and caches one key.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x51 ^ 0x9cee559b49b1ca83L;
        if(decodedKeys[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                                new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                                new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e){
                throw new RuntimeException(StringDecoder7.F("", (byte) 71, 70));
            }

            byte[] anchorLongB = new byte[8];
            anchorLongB[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) anchorLongB[i] = (byte)(key << i*8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory
                    .generateSecret(new DESKeySpec(anchorLongB)),
                    new IvParameterSpec(new byte[8]));
            decodedKeys[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedKeys[index])), StandardCharsets.UTF_8);
        }
        return decodedKeys[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkWriteKey(int index, long code) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, code);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SpawnTypeSerializer.class, "", bootstrapType()), null);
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

    private static MethodType keyLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkReadKey(int index, long code) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, code);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked value, or the error its linking raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
