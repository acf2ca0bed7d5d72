package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.lib.json.JSONArray;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountListSerializer implements JsonCodec<List<AccountData>> {

    public static AccountListSerializer INSTANCE;
    private static long keyBits;
    private static int accountsKeyIndex;
    private static long dataKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long deserializeSeed;
    private static long keySalt;
    private static int keyIndex;
    private static long lookupSalt;
    private static int cacheSize;
    private static int stringCount;
    private static int listStartIndex;
    private static int arrayStartIndex;

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte keyLength = 8;
        long key = seed ^ 0x19L ^ 0x647b8b7aa2908c54L;
        byte[] keyBytes;
        Cipher cipher;
        SecretKeyFactory factory;
        SecretKey secretKey;
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 66, 69));
            }

            keyBytes = new byte[keyLength];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int position = 1; position < keyLength; ++position) {
                keyBytes[position] = (byte) ((int) (key << position * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            secretKey = factory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[keyLength]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountListSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 89, 70), AccountListSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 89, 68) + name + StringDecoder7.B("", (byte) 89, 66) + type.toString(), e);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> list) {
        JSONObject json = new JSONObject();
        JSONArray accounts = new JSONArray();
        for (int index = listStartIndex; index < list.size(); ++index) {
            AccountData accountData = list.get(index);
            JSONObject object = AccountDataAdapter.INSTANCE.toJson(accountData);
            accounts.put(index, object);
        }

        json.put(decryptStringFirst(accountsKeyIndex, dataKey ^ keyBits), accounts);
        return json;
    }

    @Override
    public Class<?> getType() {
        return List.class;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject json) {
        JSONArray accounts = json.getJSONArray(decryptStringSecond(keyIndex, lookupSalt ^ keySalt));
        AccountData[] datas = new AccountData[accounts.length()];

        for (int index = arrayStartIndex; index < datas.length; ++index) {
            JSONObject object = accounts.getJSONObject(index);
            datas[index] = AccountDataAdapter.INSTANCE.fromJson(object);
        }

        return ReadOnlyList.of(datas);
    }

    static {
        accountsKeyIndex = Integer.reverse(0);
        dataKey = Long.reverse(-3520580617183951157L);
        keyBits = Long.reverse(-7493989779944505344L);
        keyIndex = Integer.reverse(Integer.MIN_VALUE);
        keySalt = Long.reverse(-7493989779944505344L);
        lookupSalt = Long.reverse(-3520580617183951157L);
        listStartIndex = Integer.reverse(0);
        arrayStartIndex = (0 >>> 77 | 0 << ~77 + 1) & ~0;
        cacheSize = 131072 >>> 16 | 131072 << -16;
        stringCount = 8192 >>> 44 | 8192 << ~44 + 1;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
        INSTANCE = new AccountListSerializer();
    }

    private static void initStrings() {
        try {
            deserializeSeed = -3215563832533048077L;
            long key = deserializeSeed ^ 0x647b8b7aa2908c54L;
            byte keyLength = 8;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[keyLength];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int position = 1; position < keyLength; ++position) {
                keyBytes[position] = (byte) ((int) (key << position * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[keyLength]));

            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptStringFirst(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountListSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptStringSecond(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<AccountListSerializer.CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static AccountListSerializer.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new AccountListSerializer.CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                Throwable cause = thrown.getCause() == null ? thrown : thrown.getCause();
                error.initCause(cause);
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
