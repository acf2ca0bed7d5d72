package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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

import lombok.AccessLevel;
import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class AbstractTwoFactorHandler implements ResolvedEntry, TabCompleter2 {

    private final LoginPlugin type;
    private final CommandType accountService;

    private final MessageKey messageSource;

    @Override
    public StringDecryptor3[] buildMessages(PluginHost api, AuthPlayer player, AuthSession session, ChatMessenger sender) {
        ClassFilter account = session.getClassFilter();
        AuthEventListener listener = accountService.getListener(api);

        String description = accountService.describe(account);
        api.fire(EventEnum.TWO_FACTOR_REQUEST, TwoFactorType.convert(accountService), player, description);

        session.put(CacheKind.TWO_FACTOR_TIMER, Countdown.TWO_FACTOR.getLength() * 5);

        listener.onLogin(account, player);
        sender.send(Messenger2.format(messageSource, player).replace(decryptSecond(1, Long.reverse(-2141779306065962454L) ^ 16L), player.getHostAddress2()));

        return new StringDecryptor3[0];
    }

    @Override
    public boolean canLogin(PluginHost api, AuthPlayer player, AuthSession session) {
        if (!accountService.isEnabled(api)) {
            return false;
        }

        AuthEventListener listener = accountService.getListener(api);
        if (!listener.isLocked()) {
            return false;
        }

        ClassFilter account = session.getClassFilter();
        if (!player.isListed(decryptFirst(0, Long.reverse(-1565318553762538966L)) + accountService.getName())) {
            String ip = account.getIp();
            if (ip == null || ip.equals(player.getHostAddress2())) {
                return false;
            }
        }

        if (Boolean.TRUE.equals(session.getFlag(CacheKind.TWO_FACTOR_BYPASS))) {
            return false;
        }

        return accountService.describe(account) != null && accountService.isActive(account);
    }

    @Override
    public boolean isSkipped(PluginHost api) {
        return false;
    }

    @Override
    public boolean isBypassed() {
        return true;
    }

    @Generated
    public CommandType getAccountService() {
        return accountService;
    }

    @Generated
    @Override
    public LoginPlugin getType() {
        return this.type;
    }

    private static long cipherKeyBase;

    private static String[] decryptedCache = new String[2];

    private static String[] encryptedTexts = new String[2];

    static {
        initEncryptedTexts();
    }

    private static void initEncryptedTexts() {
        try {
            cipherKeyBase = 6078704294779642439L;
            long deKey = cipherKeyBase ^ 0x71e7f185b8d4bbd9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (35 + 34), (byte) (57 + 26), (byte) (42 + 5), (byte) (66 + 1), (byte) (41 + 25), (byte) (12 + 55), (byte) (4 + 43), (byte) (6 + 74), (byte) (24 + 51), (byte) (63 + 4), 83, 53, (byte) (2 + 78), (byte) (13 + 84), (byte) (3 + 97), (byte) (74 + 26), (byte) (54 + 51), (byte) (96 + 14), (byte) (16 + 87)}, StandardCharsets.UTF_8)); // DES/CBC/PKCS5Padding
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), 69, 83}, StandardCharsets.UTF_8)); // DES
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (deKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (deKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int index = 1;
            for (int i = 0; i < index; i++) {
                switch (i) {
                    case 0:
                        encryptedTexts[0] = StringDecoder7.D("\u04ee\u04e0\u04f2\u0501\u0503\u04d1\u04be\u04d6\u0501\u04db\u0504\u04dc\u04e9\u04e3\u0505\u04d9\u04c7\u04c7\u0513\u0506\u04cb\u04dd\u04da\u04db", (byte) 70, 68);
                        encryptedTexts[1] = StringDecoder7.A("\u0184\u0178\u017e\u0184\u0162\u0148\u015e\u0164\u0145\u016a\u017a\u016d\u018b\u0169\u017e\u0173\u016b\u0147\u0186\u0172\u014e\u0171\u015e\u015f", (byte) 70, 65);
                        break;
                    case 1:
                        encryptedTexts[0] = StringDecoder7.F("\u0569\u055b\u056d\u057c\u057e\u054c\u0539\u0551\u057c\u0556\u0580\u0543\u054f\u0554\u0542\u057f\u057e\u0579\u0579\u057b\u0564\u055d\u058b\u056f\u058a\u0580\u0589\u054c\u0563\u0575\u0557\u0563", (byte) 70, 70);
                        encryptedTexts[1] = StringDecoder7.B("\u0184\u0178\u017e\u0184\u0162\u0148\u015e\u0164\u0145\u016a\u0178\u0167\u0169\u0185\u018e\u0160\u018b\u0170\u0165\u0190\u016f\u0161\u015e\u015f", (byte) 70, 66);
                        break;
                    case 2:
                        encryptedTexts[0] = StringDecoder7.E("\u056c\u054e\u0534\u0535\u053e\u057b\u056f\u055d\u053a\u0578\u053d\u053e\u0584\u0586\u0552\u0544\u0588\u055f\u0583\u056c\u056b\u057e\u0555\u0556", (byte) 70, 69);
                        break;
                    case 4:
                        encryptedTexts[0] = StringDecoder7.C("\u04cf\u04ef\u04ef\u04f2\u04c0\u04cd\u04fe\u04c7\u04d3\u04c6\u04d2\u04cf", (byte) 70, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method
    private static String a(int index, long _token) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long deKey = _token ^ 0x10L ^ 0x71e7f185b8d4bbd9L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (14 + 55), (byte) (32 + 51), (byte) (15 + 32), 67, (byte) (17 + 49), 67, (byte) (38 + 9), (byte) (16 + 64), (byte) (66 + 9), (byte) (12 + 55), (byte) (49 + 34), (byte) (51 + 2), (byte) (29 + 51), (byte) (83 + 14), (byte) (16 + 84), (byte) (95 + 5), (byte) (5 + 100), (byte) (87 + 23), (byte) (27 + 76)}, StandardCharsets.UTF_8)); // DES/CBC/PKCS5Padding
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (58 + 11), (byte) (82 + 1)}, StandardCharsets.UTF_8)); // DES
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0114\u0121\u0120\u00e3\u0123\u011f\u011a\u0123\u012e\u011d\u00ea\u0128\u012c\u0125\u0128\u012e\u00f0\u047e\u046b\u047d\u0488\u047e\u0484\u047c\u0472\u048b\u0471\u047e\u0480\u0492", (byte) 25, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (deKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (deKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Bootstrap method, resolved by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.C("\u03e9\u040b\u040d\u03ed\u0411\u0430\u0428\u043e\u042a\u03f9\u0437\u042d\u043b\u0435\u03fe\u0423\u0445\u0444\u043c\u0442\u043c\u0411", (byte) 4, 67), AbstractTwoFactorHandler.class.getClassLoader());
            MethodHandle mh = lookup.findStatic(AbstractTwoFactorHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), mt);
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u0454\u0441\u0453\u045e\u0454\u045a\u0452\u0448\u0461\u0447\u0454\u0456\u0468\u00df", (byte) 4, 65) + name + StringDecoder7.C("\u03fb", (byte) 4, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptFirst(int index, long _token) {
        CallSiteCache callSite = callSiteCache.get(0);
        if (callSite == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType type = decryptType();
                Object obj = CallSiteCache.site(bs, lk, "\u3e80", type);
                callSite = CallSiteCache.keep(0, obj, null);
            } catch (LinkageError err) {
                callSite = CallSiteCache.keep(0, null, err);
            }
        }
        MethodHandle handle;
        try {
            CallSite cs = (CallSite) callSite.get();
            handle = cs.getTarget();
            return (String) handle.invokeExact(index, _token);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    private static String decryptSecond(int index, long _token) {
        CallSiteCache callSite = callSiteCache.get(2);
        if (callSite == null) {
            try {
                MethodHandle bs = bootstrapHandle();
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType type = decryptType();
                Object obj = CallSiteCache.site(bs, lk, "\u3e80", type);
                callSite = CallSiteCache.keep(2, obj, null);
            } catch (LinkageError err) {
                callSite = CallSiteCache.keep(2, null, err);
            }
        }
        MethodHandle handle;
        try {
            CallSite cs = (CallSite) callSite.get();
            handle = cs.getTarget();
            return (String) handle.invokeExact(index, _token);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(String.class, types);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = callSiteCache.get(1);
        if (callSite == null) {
            try {
                MethodType bsType = bootstrapType();
                Object obj = MethodHandles.lookup().findStatic(AbstractTwoFactorHandler.class, "c", bsType);
                callSite = CallSiteCache.keep(1, obj, null);
            } catch (LinkageError err) {
                callSite = CallSiteCache.keep(1, null, err);
            } catch (ReflectiveOperationException err) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static final class CallSiteCache {

        final LinkageError error;
        final Object value;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int idx, Object val, LinkageError err) {
            if (callSiteCache.compareAndSet(idx, null, new CallSiteCache(val, err))) {
                return callSiteCache.get(idx);
            }
            return callSiteCache.get(idx);
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static Object site(MethodHandle bootstrap, Object... args) {

            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite) result).getTarget();
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                Object result = bootstrap.invokeWithArguments(args);
                return identity.invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError newErr = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                newErr = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                newErr = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                newErr = new NoSuchFieldError(err.getMessage());
            }
            newErr.initCause(err.getCause() == null ? err : err.getCause());
            return newErr;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    }

    private static final AtomicReferenceArray<CallSiteCache> callSiteCache = new AtomicReferenceArray<>(3);

}
