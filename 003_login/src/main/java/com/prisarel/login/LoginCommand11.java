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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand11
        extends AbstractCommand {
    private static int argIndex;
    private static int offsetLongB;
    private static int siteMask = (0 >>> 130 | 0 << ~130 + 1) & ~0;
    private static long offsetInt33;
    private static int firstIndex;
    private static int offsetInt17;
    private static long keyLong28;
    private static long offsetInt58;
    private static int accumulatorLong;
    private static int cacheSize;
    private static int offsetInt15;
    private static long volumeLong;
    private static int noFlag;
    private static int minArgCount;
    private static int offsetInt22;
    private static int maskA;
    private static String[] authMode;
    private static int offsetInt35;
    private static int latencyLong;
    private static int keyLong02;
    private static int maskB;
    private static String[] authMode2;
    private static int offsetInt01;
    private static int maskC;
    private static long keyLong22;
    private static int keyLong33;
    private static int keyLong09;
    private static int ownerFlag;
    private static long errorInt;
    private static int loginState;
    private static int keyLong15;
    private static long retryFlag;
    private static int encodedStrings   = Integer.reverse(-1);
    private static long keyMask;
    private static int adminFlag;
    private static long keyLong25;

    public LoginCommand11(PluginContext context) {
        super(context, LoginCommand11.linkedString0(siteMask & encodedStrings, errorInt),
                LoginCommand11.linkedString1(accumulatorLong, keyLong25),
                ownerFlag != 0, adminFlag != 0, new String[]{
                        LoginCommand11.linkedString2((latencyLong & offsetInt15), volumeLong),
                        LoginCommand11.linkedString3((offsetInt35 & keyLong09), offsetInt33)
        });
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int n, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0x52L ^ 0x462433e5e172ec2aL;
        if (authMode[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.E("", (byte) 71, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            authMode[n] = new String(cipher.doFinal(Base64.getDecoder().decode(authMode2[n])), StandardCharsets.UTF_8);
        }
        return authMode[n];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand11.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.A("", (byte) 86, 65), LoginCommand11.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.B("", (byte) 86, 66) + string + com.prisarel.login.StringDecoder7.A("", (byte) 86, 65) + methodType.toString(), exception);
        }
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void initTables() {
        try {
            retryFlag = 2739916567955966452L;
            long key = retryFlag ^ 0x462433e5e172ec2aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        LoginCommand11.authMode2[0] = StringDecoder7.B("", (byte) 28, 66);
                        LoginCommand11.authMode2[1] = StringDecoder7.A("", (byte) 28, 65);
                        LoginCommand11.authMode2[2] = StringDecoder7.A("", (byte) 28, 65);
                        LoginCommand11.authMode2[3] = StringDecoder7.D("", (byte) 28, 68);
                        LoginCommand11.authMode2[4] = StringDecoder7.E("", (byte) 28, 69);
                        LoginCommand11.authMode2[5] = StringDecoder7.E("", (byte) 28, 69);
                        LoginCommand11.authMode2[6] = StringDecoder7.E("", (byte) 28, 69);
                        break;
                    case 1:
                        LoginCommand11.authMode2[0] = StringDecoder7.B("", (byte) 28, 66);
                        LoginCommand11.authMode2[1] = StringDecoder7.E("", (byte) 28, 69);
                        LoginCommand11.authMode2[2] = StringDecoder7.E("", (byte) 28, 69);
                        LoginCommand11.authMode2[3] = StringDecoder7.F("", (byte) 28, 70);
                        LoginCommand11.authMode2[4] = StringDecoder7.C("", (byte) 28, 67);
                        LoginCommand11.authMode2[5] = StringDecoder7.A("", (byte) 28, 65);
                        LoginCommand11.authMode2[6] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 2:
                        LoginCommand11.authMode2[0] = StringDecoder7.C("", (byte) 28, 67);
                        break;
                    case 4:
                        LoginCommand11.authMode2[0] = StringDecoder7.F("", (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw LoginCommand11.rethrow(throwable);
        }
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        boolean bl          = args.length > minArgCount && args[argIndex].equalsIgnoreCase(LoginCommand11.linkedString4(offsetInt17, keyLong22 ^ keyMask));
        boolean bl2 = bl ? keyLong02 != 0 : noFlag != 0;
        if (!(bl2 ? CallSiteBridge.alternate(commandRegistry) : CallSiteBridge.primary(commandRegistry)).normalizeNames()) {
            Messages.send(sender, bl2 ? LoginCommand11.linkedString5(maskA & maskB, offsetInt58) : LoginCommand11.linkedString6(maskC & offsetInt22, keyLong28), new Object[keyLong15]);
            Messages.sendFeedback(sender, MessageType.FAILURE);
            return;
        }
        Messages.send(sender, MessageKey.OPERATION_SUCCEEDED, new Object[offsetInt01]);
        Messages.sendFeedback(sender, MessageType.SUCCESS);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedString0(int n, long l) {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.store(0, LinkageCell.link(LoginCommand11.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand11.stringSiteType()), null);
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(0, null, throwable);
            }
        }
        try {
            String string = (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
            return string;
        } catch (Throwable throwable) {
            throw LinkageCell.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.store(1, MethodHandles.lookup().findStatic(LoginCommand11.class, "", LoginCommand11.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = LinkageCell.store(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(1, null, throwable);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int n, long l) {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.store(2, LinkageCell.link(LoginCommand11.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand11.stringSiteType()), null);
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(2, null, throwable);
            }
        }
        try {
            String string = (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
            return string;
        } catch (Throwable throwable) {
            throw LinkageCell.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString2(int n, long l) {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.store(3, LinkageCell.link(LoginCommand11.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand11.stringSiteType()), null);
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(3, null, throwable);
            }
        }
        try {
            String string = (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
            return string;
        } catch (Throwable throwable) {
            throw LinkageCell.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString3(int n, long l) {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.store(4, LinkageCell.link(LoginCommand11.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand11.stringSiteType()), null);
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(4, null, throwable);
            }
        }
        try {
            String string = (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
            return string;
        } catch (Throwable throwable) {
            throw LinkageCell.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString4(int n, long l) {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.store(5, LinkageCell.link(LoginCommand11.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand11.stringSiteType()), null);
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(5, null, throwable);
            }
        }
        try {
            String string = (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
            return string;
        } catch (Throwable throwable) {
            throw LinkageCell.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString5(int n, long l) {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.store(6, LinkageCell.link(LoginCommand11.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand11.stringSiteType()), null);
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(6, null, throwable);
            }
        }
        try {
            String string = (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
            return string;
        } catch (Throwable throwable) {
            throw LinkageCell.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString6(int n, long l) {
        LoginCommand11.LinkageCell linked = LinkageCell.cache.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.store(7, LinkageCell.link(LoginCommand11.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand11.stringSiteType()), null);
            } catch (LinkageError throwable) {
                linked = LinkageCell.store(7, null, throwable);
            }
        }
        try {
            String string = (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
            return string;
        } catch (Throwable throwable) {
            throw LinkageCell.rethrowUnchecked(throwable);
        }
    }

    static {
        LoginCommand11.errorInt = Long.reverse(7318521778790490212L);
        LoginCommand11.accumulatorLong = (262144 >>> 114 | 262144 << -114) & ~0;
        LoginCommand11.keyLong25 = Long.reverse(7318521778790490212L);
        LoginCommand11.ownerFlag = 0 >>> 231 | 0 << ~231 + 1;
        LoginCommand11.adminFlag = Integer.reverse(0);
        LoginCommand11.loginState = Integer.reverse(1073741824);
        LoginCommand11.firstIndex = Integer.reverse(0);
        LoginCommand11.latencyLong = (512 >>> 40 | 512 << ~40 + 1) & ~0;
        LoginCommand11.offsetInt15 = -1 >>> 142 | -1 << -142;
        LoginCommand11.volumeLong = Long.reverse(7318521778790490212L);
        LoginCommand11.offsetLongB = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand11.offsetInt35 = Integer.reverse(-1073741824);
        LoginCommand11.keyLong09 = Integer.reverse(-1);
        LoginCommand11.offsetInt33 = Long.reverse(7318521778790490212L);
        LoginCommand11.minArgCount = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand11.argIndex = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
        LoginCommand11.offsetInt17 = Integer.reverse(536870912);
        LoginCommand11.keyLong22 = Long.reverse(3427411700742381668L);
        LoginCommand11.keyMask = Long.reverse(5332261958806667264L);
        LoginCommand11.keyLong02 = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand11.noFlag = Integer.reverse(0);
        LoginCommand11.maskA = 671088640 >>> 251 | 671088640 << ~251 + 1;
        LoginCommand11.maskB = Integer.reverse(-1);
        LoginCommand11.offsetInt58 = Long.reverse(7318521778790490212L);
        LoginCommand11.maskC = (12 >>> 193 | 12 << ~193 + 1) & ~0;
        LoginCommand11.offsetInt22 = Integer.reverse(-1);
        LoginCommand11.keyLong28 = Long.reverse(7318521778790490212L);
        LoginCommand11.keyLong15 = Integer.reverse(0);
        LoginCommand11.offsetInt01 = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        LoginCommand11.cacheSize = Integer.reverse(-536870912);
        LoginCommand11.keyLong33 = 1792 >>> 72 | 1792 << ~72 + 1;
        LoginCommand11.authMode = new String[cacheSize];
        LoginCommand11.authMode2 = new String[keyLong33];
        LoginCommand11.initTables();
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LoginCommand11.LinkageCell> cache = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError throwable) {
            this.value = object;
            this.error = throwable;
        }

        static LoginCommand11.LinkageCell store(int n, Object object, LinkageError throwable) {
            cache.compareAndSet(n, null, new LoginCommand11.LinkageCell(object, throwable));
            return cache.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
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

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
