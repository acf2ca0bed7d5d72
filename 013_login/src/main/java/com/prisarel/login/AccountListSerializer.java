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

public class AccountListSerializer implements JsonConverter<List<AccountData>> {

    public static AccountListSerializer INSTANCE = new AccountListSerializer();

    @Override
    public List<AccountData> fromJson(@Nonnull JSONObject localToken) {

        JSONArray knownPassword9bits = localToken.getJSONArray(readKeySite(mask4&mask3 , keyMask));
        AccountData[] accounts = new AccountData[knownPassword9bits.length()];

        for (int i = zeroIndex; i < accounts.length; i++) {
            AccountData account = AccountDataJsonAdapter.defaultInstance.fromJson(knownPassword9bits.getJSONObject(i));
            accounts[i] = account;
        }

        return AccountListFactory.toList(accounts);
    }

    @Override
    public JSONObject toJson(@Nonnull List<AccountData> data) {

        JSONObject jsonData = new JSONObject();
        JSONArray accounts = new JSONArray();

        for (int i = startIndex; i < data.size(); i++) {
            accounts.put(i, AccountDataJsonAdapter.defaultInstance.toJson(data.get(i)));
        }

        jsonData.put(writeKeySite(mask&mask2, keyDes), accounts);
        return jsonData;
    }

    @Override
    public Class<?> getType() {
        return List.class;
    }
    private static String[] encodedStrings;
    private static String[] decodedCache;
    private static int cacheSize = 16384 >>> 45 | 16384 << -45;
    private static int STRING_ARRAY_SIZE = Integer.reverse(1073741824);
    private static int mask = Integer.reverse(0), mask2 = Integer.reverse(-1);
    private static int mask3 = -1 >>> 73 | -1 << ~73 + 1,
        mask4 = Integer.reverse(Integer.MIN_VALUE),
            startIndex = Integer.reverse(0), zeroIndex = Integer.reverse(0);
    private static long cipherKey;
    private static long keyMask = Long.reverse(-6598558625540802131L),
            keyDes = Long.reverse(-6598558625540802131L);

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long key = l ^ 0x24L ^ 0xdc833ed58f2e613eL;

        if (decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {

                throw new RuntimeException(StringDecoder7.D("", (byte) 47, 68));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);

            for (int b = 1; b < bytes.length; b++) {
                bytes[b] = (byte) (key << b * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(
                    new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }

        return decodedCache[n];
    }
    private static String readKeySite(int n, long l) { CallSiteLinkage linked;
                if ((linked = (CallSiteLinkage.cells).get((0))) == null) {
                    try { linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
                    catch (LinkageError ex) { linked = CallSiteLinkage.keep(0, null, ex); } }
                try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l); } catch (Throwable t) {
                    throw CallSiteLinkage.pass(t); } }

    private static void initStrings() {
        try {
            cipherKey = -5359511292251163135L;
            long encryptor = cipherKey ^ 0xdc833ed58f2e613eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (encryptor >>> 56);

            for (int b = 1; b < bytes.length; b++) {
                bytes[b] = (byte) (encryptor << b * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(
                    new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            int stringCount = 1;
            for (int p = 0; p < stringCount; p++) {
                switch (p) {
                case 0:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 50, 66);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 50, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 50, 66);
                    break;
                default:
                    continue;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinkage { final Object value; final LinkageError error; static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        CallSiteLinkage(final Object value, final LinkageError error) { this.value = value; this.error = error; } static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) { CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n); } Object get() { if (this.error != null) throw this.error; return this.value;
            } static Object site(final MethodHandle methodHandle, final Object... array) { try { final Object invokeWithArguments = methodHandle.invokeWithArguments(array); if (!(invokeWithArguments instanceof CallSite)) throw new ClassCastException(); if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) throw new WrongMethodTypeException(); return invokeWithArguments; } catch (Error error) {
            throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        } static Object constant(final MethodHandle methodHandle, final Object... array) { try { if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
    } catch (Error error) {
            throw error; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(final ReflectiveOperationException ex) { LinkageError error;
            if (ex.getCause() instanceof LinkageError) { error = (LinkageError)ex.getCause(); } else { error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) { error = new IllegalAccessError(ex.getMessage()); }
                if (ex instanceof NoSuchMethodException) { error = new NoSuchMethodError(ex.getMessage()); }
                if (ex instanceof NoSuchFieldException) { error = new NoSuchFieldError(ex.getMessage()); } error.initCause((ex.getCause() != null) ? ex.getCause() : ex); } return error; } static <T extends Throwable> RuntimeException pass(final Throwable t) throws T { throw (T) t; } }

    private static String writeKeySite(int n, long l) { CallSiteLinkage linked;
        if ((linked = CallSiteLinkage.cells.get(2)) == null) {
            try { linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); }
            catch (LinkageError ex) { linked = CallSiteLinkage.keep(2, null, ex); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l); } catch (Throwable t) {
            throw CallSiteLinkage.pass(t); } }

    private static MethodHandle bootstrapHandle() { CallSiteLinkage linked;
        if ((linked = CallSiteLinkage.cells.get(1)) == null) {
            try { linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountListSerializer.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException ex) { linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex)); } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError); } }
        return (MethodHandle)linked.get();
    }

    private static MethodType siteType() { final Class<?>[] array = new Class[2];
        int n = array.length;
        array[--n] = long.class; array[--n] = int.class;
        return MethodType.methodType(String.class, array); } private static MethodType bootstrapType() { final Class<?>[] array = new Class[3];
        int n = array.length;
        array[--n] = MethodType.class; array[--n] = String.class; array[--n] = MethodHandles.Lookup.class;
        return MethodType.methodType(Object.class, array); }

    // Bootstrap method: links each call site to the static decryption method "a".
    private static Object bootstrapStatic(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) { Object filterReturnValue = null;
        try { final MethodHandle methodHandle = lookup.findStatic(AccountListSerializer.class, new String(new byte[] { 97 },
                StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 3, 65), AccountListSerializer.class.getClassLoader()));
        filterReturnValue = (Object)new MutableCallSite(methodHandle.asType(methodType));
    } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68) +
                    s + StringDecoder7.A("", (byte) 3, 65) + methodType.toString(), ex);
        }
        return filterReturnValue;
    }

    static {
        decodedCache = new String[cacheSize];
        encodedStrings = new String[STRING_ARRAY_SIZE];
        initStrings();
    }
}
