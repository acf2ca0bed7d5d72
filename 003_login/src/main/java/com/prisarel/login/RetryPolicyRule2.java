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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class RetryPolicyRule2 implements EventHandler2, PluginBridge {
    private static int config = 512 >>> 73 | 512 << -73;
    private static int arraySize;
    private static long seed;
    private static int loginModeSize;
    private static int encodedSize;
    private static long cipherKey;
    private static int retryFlag;
    private static int slotIndex;
    private static String[] loginMode;
    private static int authMode2 = (0 >>> 173 | 0 << -173) & ~0;
    private static String[] encodedStrings;
    private static long keyMask;
    private final PluginContext2 context;

    static {
        retryFlag = Integer.reverse(0);
        seed = Long.reverse(8634247878622731272L);
        keyMask = Long.reverse(-7926335344172072960L);
        arraySize = Integer.reverse(Integer.MIN_VALUE);
        slotIndex = 0 >>> 209 | 0 << ~209 + 1;
        loginModeSize = (64 >>> 134 | 64 << -134) & ~0;
        encodedSize = (16777216 >>> 56 | 16777216 << -56) & ~0;
        loginMode = new String[loginModeSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    @Override
    @Generated
    public PluginContext2 getContext() {
        return this.context;
    }

    // Bootstrap for the string call site; links to the static decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(RetryPolicyRule2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139", (byte)53, 66), RetryPolicyRule2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04b2\u04ba\u04bd\u04af\u04be\u04bb\u04bf\u04b7\u013c", (byte)53, 66) + string + StringDecoder7.C("\u048e", (byte)53, 67) + methodType.toString(), exception);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 1169352403657477102L;
            long l = cipherKey ^ 0x5ECD86B01177156CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int n2 = 1;
            for (int n3 = 0; n3 < n2; n3++) {
                switch (n3) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("\u00ce\u00c5\u00e6\u0103\u010c\u00ff\u00df\u0113\u00e2\u00f7\u010f\u00f4\u00f3\u00d5\u00e7\u00da\u010d\u0108\u00fb\u00f2\u0118\u00ec\u00e4\u010e\u0127\u00e7\u0120\u011e\u00e7\u0125\u00fd\u00ff", (byte)11, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("\u040f\u0406\u0427\u0444\u044d\u0440\u0420\u0454\u0423\u0438\u0450\u0435\u0434\u0416\u0428\u041b\u044e\u0449\u043c\u0433\u0459\u0437\u0439\u0458\u041f\u043a\u0433\u0447\u045e\u0424\u0445\u044b\u0428\u046e\u0442\u0465\u046a\u0443\u044b\u042c\u0443\u0478\u0449\u043e", (byte)11, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("\u0500\u04fb\u0533\u0523\u0521\u0543\u051d\u0544\u0530\u0509\u0513\u053a\u0525\u053a\u0527\u0520\u052a\u0524\u051d\u054f\u0512\u052d\u051a\u051b", (byte)11, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("\u0509\u053f\u0518\u0543\u0540\u053e\u0547\u0537\u0534\u053f\u0547\u0501\u051e\u04ff\u0504\u0546\u053a\u0509\u053e\u050a\u0522\u0553\u051a\u051b", (byte)11, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw RetryPolicyRule2.rethrow(throwable);
        }
    }

    @Override
    public boolean isAllowed(CommandOwner commandOwner, Player2 player2, HookPoint hookPoint) {
        return commandOwner.getRetryPolicy().isEnabled();
    }

    @Generated
    public RetryPolicyRule2(PluginContext2 pluginContext2) {
        this.context = pluginContext2;
    }

    @Override
    public FlagArray[] getFlags(CommandOwner commandOwner, Player2 player2, HookPoint hookPoint, Arguments arguments) {
        ConfigKeys configKeys = ConfigKeys.keyLong22;
        Object[] objectArray = new Object[config];
        objectArray[authMode2] = RetryPolicyRule2.callSite(retryFlag, seed ^ keyMask);
        Messenger2.dispatch(player2, configKeys, objectArray);
        Account[] accounts = new Account[arraySize];
        accounts[slotIndex] = Account.DEFAULT;
        return FlagArray.lookupAll(player2, accounts);
    }

    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x49L ^ 0x5ECD86B01177156CL;
        if (loginMode[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08c8\u08d0\u08d3\u08c5\u08d4\u08d1\u08d5\u08cd", (byte)110, 68));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            loginMode[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return loginMode[n];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the string call site on first use and invokes it.
    private static String callSite(int n, long l) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(RetryPolicyRule2.linkHandle(), MethodHandles.lookup(), "\u3e80", RetryPolicyRule2.callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(RetryPolicyRule2.class, "c", RetryPolicyRule2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType((Class)Object.class, (Class[])new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType callSiteType() {
        return MethodType.methodType((Class)String.class, (Class[])new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)((Class)objectArray[2])).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
