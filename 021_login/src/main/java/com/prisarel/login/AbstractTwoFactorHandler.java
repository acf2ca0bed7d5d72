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

import lombok.Generated;
import lombok.Getter;

public abstract class AbstractTwoFactorHandler implements VisibilityFilter, EventHandler2 {

    private static final int trueValue = (0 >>> 127 | 0 << ~127 + 1) & ~0;
    private static final int falseValue = (0 >>> 207 | 0 << -207) & ~0;

    private static final int cacheSize = Integer.reverse(1073741824);
    private static final int cacheLength = Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << ~30 + 1;

    private static final long keySeed = Long.reverse(-609563559959476585L);
    private static final int prefixKey = 0 >>> 78 | 0 << -78;

    private static final int requestArgCount = Integer.reverse(-1073741824);
    private static final int typeIndex = (0 >>> 51 | 0 << ~51 + 1) & ~0;
    private static final int stringIndexB = (1048576 >>> 116 | 1048576 << -116) & ~0;
    private static final int stringIndexA = (256 >>> 231 | 256 << -231) & ~0;
    private static final int timeoutFactor = (671088640 >>> 187 | 671088640 << ~187 + 1) & ~0;
    private static final int emptyLength = Integer.reverse(0);
    private static final int shiftMask = (8388608 >>> 247 | 8388608 << ~247 + 1);
    private static final int flagMask = Integer.reverse(-1);
    private static final long longKey = Long.reverse(-609563559959476585L);

    private static final int denyFlag = Integer.reverse(0);
    private static final int notTwoFactorFlag = 0 >>> 151 | 0 << ~151 + 1;
    private static final int enabledFlags = (4 >>> 194 | 4 << ~194 + 1) & ~0;
    private static final int disabledFlags = (0 >>> 69 | 0 << -69) & ~0;

    private static final int resultCount = 0 >>> 114 | 0 << -114;

    private static final String[] decryptedCache = new String[cacheSize];
    private static final String[] cipherTexts = new String[cacheLength];
    private static final int skipFlag = Integer.reverse(0);
    private static final int enabledFlag = (4 >>> 2 | 4 << ~2 + 1) & ~0;
    private static long keyMaterial;
    static {
        initCipherTables();
    }
    @Getter(onMethod_ = @Override)
    private final Config router;
    @Getter
    private final AuthState accounts;
    private final LoginMode settings;

    @Generated
    AbstractTwoFactorHandler(Config router, AuthState accounts, LoginMode settings) {
        this.router = router;
        this.accounts = accounts;
        this.settings = settings;
    }

    private static void initCipherTables() {
        try {
            keyMaterial = -1629202179818106403L;
            long keyValue = keyMaterial ^ 0x40a2da656c32f066L;
            String algo = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance(algo);
            algo = new String(new byte[]{}, StandardCharsets.UTF_8);
            SecretKeyFactory sk = SecretKeyFactory.getInstance(algo);
            byte[] xKeyBytes = new byte[8];
            xKeyBytes[0] = (byte) (keyValue >>> 56);
            int xIdx = 1;
            for (; xIdx < 8; xIdx++) {
                xKeyBytes[xIdx] = (byte) (keyValue << xIdx * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(xKeyBytes)), new IvParameterSpec(new byte[8]));

            int kctr = 0;
            int kbrk = 1;

            for (; kctr < kbrk; kctr++) {
                switch (kctr) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 84, 67);

                        cipherTexts[1] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 84, 70);

                        cipherTexts[1] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 84, 67);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable xEx) {
            throw rethrow(xEx);
        }
    }

    @Override
    public boolean canLogin(Session session, Player2 player, CallArgs args) {
        if (!accounts.hasSession(session)) {
            return falseValue != 0;
        }

        if (!accounts.getListener(session).isActive()) {
            return trueValue != 0;
        }

        Account account = args.newAccount();

        String expected = decryptPrefix(prefixKey, keySeed) + accounts.getName();
        if (!player.hasPermission(expected)) {
            String accountHost = account.getHost();
            if (accountHost == null || accountHost.equals(player.getHostAddress2())) {
                return denyFlag != 0;
            }
        }

        if (Boolean.TRUE.equals(args.getFlag(SessionKey.ACTIVE))) {
            return notTwoFactorFlag != 0;
        }

        return accounts.getStoredName(account) != null && accounts.isStored(account)
                ? (enabledFlags & 1) != 0 : (disabledFlags & 1) != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return enabledFlag != 0;
    }

    @Override
    public LoginEntry[] buildPackets(Session session, Player2 player, CallArgs args, Arguments arguments) {
        Account account = args.newAccount();
        LoginListener3 listener = accounts.getListener(session);
        String twoFactorType = accounts.getStoredName(account);
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        Object[] eventArgs = new Object[requestArgCount];
        eventArgs[typeIndex] = TwoFactorType.convert(accounts);
        eventArgs[stringIndexB] = player;
        eventArgs[stringIndexA] = twoFactorType;
        session.fireEvent(event, eventArgs);

        args.store(SessionKey.TWO_FACTOR_TIMEOUT, PluginSettings.TIMEOUT.getValue() * timeoutFactor);
        listener.register(account, player);
        arguments.log(MessageSender.format(settings, player, new Object[emptyLength])
                .replace(decryptSuffix(shiftMask & flagMask, longKey), player.getHostAddress2()));

        return new LoginEntry[resultCount];
    }

    @Override
    public boolean isAllowed(Session session) {
        return skipFlag != 0;
    }

    // Bootstrap for the dynamic string call sites; binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mxptr) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractTwoFactorHandler.class, new String(new byte[] {
                            97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 98, 66),
                            AbstractTwoFactorHandler.class.getClassLoader())).asType(mxptr));
        } catch (Exception xEx) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67)
                    + name + StringDecoder7.A("", (byte) 98, 65) + mxptr.toString(), xEx);
        }
    }

    // DES-decrypts an entry of cipherTexts and caches the result; looked up by name from bootstrap
    private static String a(int index, long keyInit) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyInit ^ 50L ^ 0x40a2da656c32f066L;
        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                String algo = new String(new byte[]{}, StandardCharsets.UTF_8);
                c = Cipher.getInstance(algo);

                algo = new String(new byte[]{}, StandardCharsets.UTF_8);
                sk = SecretKeyFactory.getInstance(algo);
            } catch (Exception xEx) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 96, 66));
            }
            byte[] pretKey = new byte[8];
            pretKey[0] = (byte) (key >>> 56);
            int keyIdx = 1;
            for (; keyIdx < 8; keyIdx++) {
                pretKey[keyIdx] = (byte) (key << keyIdx * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(pretKey)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder()
                    .decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T {
        throw (T) err;
    }

    private static String decryptPrefix(int index, long key) {
        CallSiteLinker ld = CallSiteLinker.cells.get(0);
        if (ld == null) {
            try {
                ld = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError xEx) {
                ld = CallSiteLinker.keep(0, null, xEx);
            }
        }
        try {
            return (String) ((CallSite) ld.get()).getTarget().invokeExact(index, key);
        } catch (Throwable xEx) {
	        throw CallSiteLinker.pass(xEx);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker ld = CallSiteLinker.cells.get(1);
        if (ld == null) {
            try {
                ld = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(AbstractTwoFactorHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException rethrow) {
                ld = CallSiteLinker.keep(1, null, CallSiteLinker.failure(rethrow));
            } catch (LinkageError xEx) {
                ld = CallSiteLinker.keep(1, null, xEx);
            }
        }
        return (MethodHandle) ld.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSuffix(int idx, long val) {
        CallSiteLinker ld = CallSiteLinker.cells.get(2);
        if (ld == null) {
            try {
                ld = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError xEx) {
                ld = CallSiteLinker.keep(2, null, xEx);
            }
        }
        try {
            return (String) ((CallSite) ld.get()).getTarget().invokeExact(idx, val);
        } catch (Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError xxErr) {
            this.value = value;
            this.error = xxErr;
        }

        static CallSiteLinker keep(int xid, Object value, LinkageError xxErr) {
            cells.compareAndSet(xid, null, new CallSiteLinker(value, xxErr));
            return cells.get(xid);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                Object kind = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(kind instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) kind).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return kind;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError wrapper = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                wrapper = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                wrapper = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                wrapper = new NoSuchFieldError(roe.getMessage());
            }
            wrapper.initCause(roe.getCause() == null ? roe : roe.getCause());
            return wrapper;
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }
}
