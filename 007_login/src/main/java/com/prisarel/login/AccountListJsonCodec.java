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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountListJsonCodec implements JsonAdapter<List<AccountData>> {

    private static int bCapacity;
    private static long keyPartA;
    private static int startIndex;
    private static long keyPartB;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long masterKey;
    private static long keyPartD;
    private static int siteKeyIndex;
    private static int aCapacity;
    private static long keyPartC;
    private static int bKeyIndex;
    private static int zeroIndex = Integer.reverse(0);
    public static AccountListJsonCodec instance;

    static {
        bKeyIndex = Integer.reverse(0);
        keyPartA = Long.reverse(-4526444928970965227L);
        keyPartB = Long.reverse(5620492334958379008L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so siteKeyIndex is 1; bKeyIndex and
        // startIndex are 0.
        siteKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        keyPartC = Long.reverse(-4526444928970965227L);
        keyPartD = Long.reverse(5620492334958379008L);
        startIndex = Integer.reverse(0);
        // This is a rotate right by 22 (54 & 31): 2^23 >>> 22 is 2, and 2^23 << 10 overflows to 0,
        // so aCapacity is 2.
        aCapacity = 8388608 >>> 54 | 8388608 << ~54 + 1;
        // Bit 30 reversed is bit 1, so bCapacity is 2, matching the two slots loadEncodedStrings
        // fills.
        bCapacity = Integer.reverse(1073741824);
        // Both tables must exist before loadEncodedStrings runs, and instance is created last,
        // after the tables are filled.
        decodedStrings = new String[aCapacity];
        encodedStrings = new String[bCapacity];
        loadEncodedStrings();
        instance = new AccountListJsonCodec();
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> list) {
        JSONObject root = new JSONObject();

        JSONArray accounts = new JSONArray();
        for (int i = zeroIndex; i < list.size(); i++) {
            accounts.put(i, AccountDataSerializer.instance.toJson(list.get(i)));
        }
        // An empty list still writes the key, holding an empty array.
        root.put(decryptSiteB(bKeyIndex, keyPartA ^ keyPartB), accounts);

        return root;
    }

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject object) {
        JSONArray accounts = object.getJSONArray(decryptSiteA(siteKeyIndex, keyPartC ^ keyPartD));

        // The array is sized from the JSON and filled by index, so the list keeps JSON order; an
        // empty array gives an empty list.
        AccountData[] dataArray = new AccountData[accounts.length()];
        for (int i = startIndex; i < dataArray.length; i++) {
            dataArray[i] = AccountDataSerializer.instance.fromJson(accounts.getJSONObject(i));
        }
        return CollectionUtil.toList(dataArray);
    }

    @Override
    public Class<?> getType() {
        // Only the erased List type is reported; the element type cannot be recovered from it.
        return List.class;
    }

    // ================================================================
    // Dynamic string decryption
    // ================================================================

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void loadEncodedStrings() {
        try {
            masterKey = -6269984171969776509L;
            long key = masterKey ^ 0x70d81bab827f9e0eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (17 + 52),
                    (byte) (67 + 16), (byte) (10 + 37), (byte) (46 + 21), (byte) (62 + 4), (byte) (59 + 8),
                    (byte) (44 + 3), (byte) (61 + 19), (byte) (74 + 1), (byte) (17 + 50), (byte) (7 + 76),
                    (byte) (26 + 27), 80, (byte) (66 + 31), (byte) (51 + 49), (byte) (30 + 70), (byte) (85 + 20), 110,
                    (byte) (11 + 92)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (76 + 7)},
                    StandardCharsets.UTF_8));
            // Big-endian split of the key: keyBytes[i] is byte i counted from the top, so
            // 0x0102030405060708L gives 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int slots = 1;
            for (int slot = 0; slot < slots; slot++) {
                switch (slot) {
                    case 0:
                        // Slots 0 and 1 are the only indices a() and the call sites use; with
                        // bCapacity 2, any other index fails with ArrayIndexOutOfBoundsException.
                        encodedStrings[0] = StringDecoder7.F("\u057e\u055d\u056e\u055e\u053a\u0560\u0561\u0562\u0560\u0571\u0587\u057e\u0545\u056b\u0544\u058e\u057d\u0590\u0584\u054e\u056b\u0593\u055a\u055b",
                                (byte) 75, 70);
                        encodedStrings[1] = StringDecoder7.A("\u018c\u016b\u017c\u016c\u0148\u016e\u016f\u0170\u016e\u017f\u0195\u018c\u0153\u0179\u0152\u019c\u018b\u019e\u0192\u015c\u0179\u01a1\u0168\u0169",
                                (byte) 75, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u057e\u055d\u056e\u055e\u053a\u0560\u0561\u0562\u0560\u0571\u0586\u058c\u0581\u053f\u058d\u058e\u0563\u0543\u0560\u0562\u0574\u0583\u055a\u055b",
                                (byte) 75, 70);
                        encodedStrings[1] = StringDecoder7.F("\u057e\u055d\u056e\u055e\u053a\u0560\u0561\u0562\u0560\u0571\u0584\u0567\u0588\u055a\u054c\u058e\u0568\u057e\u0580\u0591\u0591\u056d\u055a\u055b",
                                (byte) 75, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u04ce\u04d0\u0501\u0508\u04e3\u0509\u04e1\u0505\u04e9\u0508\u0507\u04de",
                                (byte) 75, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0561\u056d\u0577\u0579\u0585\u0582\u0564\u057c\u0569\u0573\u055e\u054f",
                                (byte) 75, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the original throwable escape unwrapped; writing it as "throw" tells
            // the compiler this path never completes.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; linked by name from c(...)
    private static String a(int index, long tweak) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The tweak each call site passes must yield the key its slot was encrypted with; a wrong
        // tweak makes doFinal fail or return garbage.
        long key = tweak ^ 0x72L ^ 0x70d81bab827f9e0eL;
        // Each index is decrypted once and cached. Two threads may both decrypt, but they store
        // equal strings, so the race is harmless.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (51 + 18), (byte) (26 + 57),
                        (byte) (38 + 9), (byte) (66 + 1), (byte) (10 + 56), (byte) (15 + 52), (byte) (13 + 34),
                        (byte) (41 + 39), (byte) (18 + 57), 67, (byte) (47 + 36), (byte) (47 + 6), 80, (byte) (27 + 70),
                        (byte) (60 + 40), (byte) (74 + 26), (byte) (91 + 14), (byte) (3 + 107), (byte) (3 + 100)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (12 + 57), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0433\u0440\u043f\u0402\u0442\u043e\u0439\u0442\u044d\u043c\u0409\u0447\u044b\u0444\u0447\u044d\u040f\u07a3\u0794\u07a1\u079d\u0796\u0797\u07ac\u079d\u07a2",
                        (byte) 9, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A null slot in encodedStrings makes the Base64 decoder throw here.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // ================================================================
    // Invokedynamic bootstrap
    // ================================================================

    // Bootstrap for the string call sites; looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup caller, String mName, MethodType mType) {
        try {
            // asType adapts the found handle to the requested call-site type; a mismatch throws
            // and is reported with the name and type.
            return new MutableCallSite(caller.findStatic(AccountListJsonCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0183\u01a5\u01a7\u0187\u01ab\u01ca\u01c2\u01d8\u01c4\u0193\u01d1\u01c7\u01d5\u01cf\u0198\u01bd\u01df\u01de\u01d6\u01dc\u01d6\u01ab",
                    (byte) 110, 66), AccountListJsonCodec.class.getClassLoader())).asType(mType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d2\u08c3\u08d0\u08cc\u08c5\u08c6\u08db\u08cc\u08d1\u0553",
                    (byte) 110, 67) + mName
                    + StringDecoder7.E("\u0564", (byte) 110, 69)
                    + mType.toString(), e);
        }
    }

    private static String decryptSiteA(int index, long tweak) {
        // Linkage is cached in cell 0, including failure: once linking fails, every later call
        // rethrows the same LinkageError rather than retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which is why the result is cast
            // to String and the arguments stay primitive.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, tweak);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 holds the bootstrap handle shared by both call sites, so it is looked up
                // at most once successfully.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountListJsonCodec.class, "c", bootstrapType()),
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteB(int index, long tweak) {
        // Same scheme as decryptSiteA but in cell 2, so each call site links separately.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, tweak);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet means the first writer wins; a losing thread returns the winner's
            // cell, so all threads share one call site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The stored error is thrown as is, so every caller sees the same instance.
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
                // The bootstrap must return a CallSite whose type equals the requested type
                // (arguments[2]); anything else is rejected.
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
            // A LinkageError cause is returned directly. Otherwise the exception is mapped to the
            // matching error subtype, defaulting to IncompatibleClassChangeError.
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
            // The original exception is kept as the cause when it has none of its own.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the given throwable unchanged, including checked ones, without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
