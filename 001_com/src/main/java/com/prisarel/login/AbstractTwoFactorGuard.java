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

public abstract class AbstractTwoFactorGuard implements FinalResult, Checkable {

    private static int requiredFlag;
    private static long keyMaterial;
    private static int emptyCount;
    private static int stringTableSize;
    private static String[] decodedStrings;
    private static int disabledResult = Integer.reverse(0);
    private static int argCount;
    private static int forcedFlag;
    private static int activeFlag;
    private static long seedKey;

    private static int guardFlag;
    private static int stringCacheSize;
    private static int maskH;
    private static int indexC;
    private static int maskI;
    private static int disabledFlag = Integer.reverse(0);
    private static String[] encodedStrings;
    private static int reverseIndex;
    private static long keyPart;
    private static int multiplier;

    // Bootstrap for the string call sites; links to the static method "a" below.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
try {
            MethodHandle mh = caller.findStatic(AbstractTwoFactorGuard.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u014d\u016f\u0171\u0151\u0175\u0194\u018c\u01a2\u018e\u015d\u019b\u0191\u019f\u0199\u0162\u0187\u01a9\u01a8\u01a0\u01a6\u01a0\u0175", (byte) 83, 65), AbstractTwoFactorGuard.class.getClassLoader()));
            mh = mh.asType(type);
            return new MutableCallSite(mh);
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08bb\u08de\u08de\u08db\u08ca\u08c0\u08ee\u08e6\u08ee\u08ea\u08ee\u08df\u08ee\u08ea\u08e5\u0569", (byte) 83, 70) + name + StringDecoder7.E("\u0549", (byte) 83, 69) + type.toString(), ex);
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches one string of the table.
    private static String a(int index, long keyIndex) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
long decryptKey = keyIndex ^ 0x3fL ^ 0x24af8b8835419870L;
        if (decodedStrings[index] == null) {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (42 + 27), (byte) (30 + 53), (byte) (29 + 18), (byte) (49 + 18), (byte) (10 + 56), (byte) (4 + 63), (byte) (17 + 30), 80, 75, (byte) (49 + 18), (byte) (70 + 13), (byte) (19 + 34), (byte) (12 + 68), (byte) (16 + 81), (byte) (90 + 10), (byte) (85 + 15), (byte) (81 + 24), (byte) (106 + 4), (byte) (4 + 99)}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (59 + 24)}, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u0791\u07b4\u07b4\u07b1\u07a0\u0796\u07c4\u07bc\u07c4\u07c0\u07c4\u07b5\u07c4\u07c0\u07bb", (byte) 16, 67));
        }
        byte[] bytes = new byte[8];
        bytes[0] = (byte)((decryptKey) >>> 56);
        for (int k = 1; k < 8; k++) {
            bytes[k] = (byte)((decryptKey << (k * 8)) >>> 56);
        }
         cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];

    }
    private final AuthEventHandler provider;
    private final PluginHost session;
    private final DefaultTemplate settings;
    private static long encodedKey;

    @Generated
    AbstractTwoFactorGuard(PluginHost session, AuthEventHandler provider, DefaultTemplate settings) {
        this.session = session;
        this.provider = provider;
        this.settings = settings;
    }

    @Override
    @Generated
    public PluginHost getSession() {
        return session;
    }

    @Override
    public boolean handle(AuthContext radAuthCtxI) {
        return (requiredFlag & 1) != 0;
    }

    @Override
    public Dispatcher[] requestTwoFactor(AuthContext ctx, Player2 player, AuthSession auth, MessageSink sender) {
        AccountRecord2 account = auth.getAccount();
        FluxAuthPlugin fluxAuthPlugin = this.provider.getPlugin(ctx);
        String pluginName = this.provider.getKey(account);
        ctx.callEvent(EventEnum.TWO_FACTOR_REQUEST, new Object[]{TwoFactorType.convert(this.provider), player, pluginName});
        auth.put(ChatKey.EXPIRY, (Integer) Config.EXPIRY_TIME.getInt() * multiplier);

        fluxAuthPlugin.sendNotice(account, player);

        Object[] noArgs = new Object[argCount];
        final Dispatcher[] empty = new Dispatcher[emptyCount];
        sender.send(Messenger2.format(this.settings, player, noArgs).replace(linkSite0(reverseIndex, seedKey), player.getAddress()));
        return empty;
    }

    @Override
    public boolean isActive() {
        return (activeFlag & 1) != 0;
    }

    @Generated
    public AuthEventHandler getProvider() {
        return this.provider;
    }

    @Override
    public boolean shouldPrompt(AuthContext ctx, Player2 player, AuthSession auth) {
        if (!this.provider.isAvailable(ctx)) {
            return (disabledFlag & 1) != 0;
        }

        FluxAuthPlugin fluxAuthPlugin = this.provider.getPlugin(ctx);
        if (!fluxAuthPlugin.isReady()) {
            return (disabledResult & 1) != 0;
        }

        AccountRecord2 account = auth.getAccount();
        if (!player.hasPermission(linkSite1(indexC, keyPart ^ keyMaterial) + this.provider.getName())) {
            String allowedIp = account.getLastAddress();
            if (allowedIp == null || allowedIp.equals(player.getAddress())) {
                return (forcedFlag & 1) != 0;
            }
        }

        if (Boolean.TRUE.equals(auth.get(ChatKey.VERIFIED))) {
            return (guardFlag & 1) != 0;
        }

        if (this.provider.getKey(account) != null && this.provider.isEnabled(account)) {
            return (maskH & 1) != 0;
        }
        return (maskI & 1) != 0;

    }

    private static void initTables() {
        try {
                encodedKey = -2920094013827959331L;
Cipher cipher = Cipher.getInstance(new String(new byte[]{
                                                (byte) (18 + 50), (byte) (18 + 51), (byte) (75 + 8), (byte) (14 + 33), (byte) (24 + 43), (byte) (57 + 9), (byte) (7 + 60), (byte) (10 + 37),
                                                80,
                                                (byte) (62 + 13), (byte) (16 + 51), (byte) (47 + 36), (byte) (8 + 45),
                                                80,
                                                (byte) (59 + 38), (byte) (89 + 11), (byte) (13 + 87), (byte) (80 + 25), (byte) (95 + 15), (byte) (30 + 73)
                                        }, StandardCharsets.UTF_8));
SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (38 + 31), 83}, StandardCharsets.UTF_8));
byte[] bytes = new byte[8];
        long keyValue = encodedKey ^ 0x24af8b8835419870L;
        bytes[0] = (byte) (keyValue >>> 56);
        for (int i2 = 1; i2 < 8; i2++) {
            bytes[i2] = (byte) ((keyValue << (i2 * 8)) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
        int count = 1;
for (int i = 0; i < count; i++) {
            switch (i) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.A("\u0160\u0186\u018d\u0181\u0157\u0193\u016d\u0170\u0176\u018f\u018f\u019d\u019c\u017d\u0160\u0193\u01a3\u0165\u0160\u0160\u019a\u0197\u016e\u016f", (byte) 78, 65);
                    encodedStrings[1] = StringDecoder7.A("\u0190\u0193\u0151\u016b\u018b\u014f\u016c\u0153\u0175\u016c\u0196\u019f\u0152\u018d\u0178\u017f\u017f\u0197\u019e\u0184\u0170\u01a7\u016e\u016f", (byte) 78, 65);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.A("\u0160\u0186\u018d\u0181\u0157\u0193\u016d\u0170\u0176\u018f\u018c\u0175\u019b\u0171\u015b\u016e\u0172\u0178\u0187\u0187\u0185\u0171\u016e\u016f", (byte) 78, 65);
                    encodedStrings[1] = StringDecoder7.F("\u057f\u0582\u0540\u055a\u057a\u053e\u055b\u0542\u0564\u055b\u0584\u0577\u0568\u055d\u0572\u0583\u058a\u0592\u058b\u0561\u058a\u0560\u055d\u055e", (byte) 78, 70);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.D("\u04f2\u050b\u04d5\u04f3\u050e\u04f0\u04f4\u04ea\u0518\u04dc\u04ee\u04e7", (byte) 78, 68);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.A("\u0150\u018e\u0151\u0172\u0182\u016e\u018f\u017b\u0190\u016e\u0170\u0175\u0188\u017b\u018e\u01a4\u01a5\u019b\u017a\u0181\u0180\u0197\u016e\u016f", (byte) 78, 65);
                    break;
                }
                default:
                    break;
            }
        }
} catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
    private static String linkSite0(int p0, long p1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try { callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null); }
            catch (LinkageError e) { callSiteCache = CallSiteCache.keep(0, null, e); }
        }
        try { return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSiteCache = CallSiteCache.keep(1, lookup.findStatic(AbstractTwoFactorGuard.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) { callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e)); }
            catch (LinkageError e) { callSiteCache = CallSiteCache.keep(1, null, e); }
        }
        return (MethodHandle) callSiteCache.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    private static String linkSite1(int p0, long p1) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try { callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null); }
            catch (LinkageError e) { callSiteCache = CallSiteCache.keep(2, null, e); }
        }
        try { return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(p0, p1); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    static {
indexC = Integer.reverse(0);
        keyPart = Long.reverse(-4923471382777585941L);
keyMaterial = Long.reverse(-288230376151711744L);

        forcedFlag = Integer.reverse(0);

        guardFlag = Integer.reverse(0);

        maskH = (512 >>> 9 | 512 << -9);
        maskI = Integer.reverse(0);
multiplier = (-2147483646 >>> 31 | -2147483646 << -31);
argCount = Integer.reverse(0);
reverseIndex = Integer.reverse(0x80000000);
seedKey = Long.reverse(5164591782532325099L);

        emptyCount = Integer.reverse(0);
requiredFlag = (0 >>> 147 | 0 << -147);
activeFlag = Integer.reverse(0x80000000);
stringTableSize = Integer.reverse(0x40000000);
stringCacheSize = Integer.reverse(0x40000000);
decodedStrings = new String[stringTableSize];
encodedStrings = new String[stringCacheSize];
initTables();
    }
}
