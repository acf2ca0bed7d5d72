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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand6 extends AbstractLoginCommand {

    // binds each string call site to the static decoder "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginCommand6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 20, 68),
                            LoginCommand6.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 20, 69) + name
                    + StringDecoder7.D("", (byte) 20, 68) + type.toString(), ex);
        }
    }
    //decryption
    private static String a(int index, long context) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long fullKey = context ^ 0x1dL ^ 0x51246075596f7b2bL;
        String result = cache[index];
        if (result == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 68, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (fullKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[(int) i] = (byte) (fullKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            cache[index] = result = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[(int) index])), StandardCharsets.UTF_8);
        }
        return result;
    }

    public LoginCommand6(PluginHost plugin) {
        super(plugin, decodeString0(flagC2 & maskD, seedE), decodeString1(flagF, seedG ^ seedH), flagI != 0, flagJ != 0, new String[sizeK]);
    }

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        if (sender instanceof LoginUser) {
            MessageFormatter.send(sender, MessageKey2.CONSOLE_ONLY, new Object[sizeL]);
            return;
        }
        if (args.length != flagM) {
            Object[] params = new Object[flagN];
            params[indexO] = decodeString2(shiftP, seedQ ^ seedR) + getCommandName().toLowerCase(Locale.ENGLISH)
                    + decodeString3(maskS & maskT, seedU);
            MessageFormatter.send(sender, MessageKey2.INVALID_USAGE, params);
            return;
        }

        LoginUser holder = plugin.getHolderSource().findHolder(args[indexV]);
        if (holder == null) {
            MessageFormatter.send(sender, MessageKey2.PLAYER_NOT_FOUND, new Object[countW]);
            return;
        }

        LoginSessionCache sessionCache = plugin.getSessionCache();
        LoginSession session = sessionCache.requireSession(holder);
        AccountRecord4 account = session.getAccount();
        if (!account.isRegistered()) {
            Object[] params = new Object[flagX];
            params[indexY] = holder.getName();
            MessageFormatter.send(sender, MessageKey2.NOT_REGISTERED, params);
            return;
        }

        if (sessionCache.isAllowed(holder)) {
            Object[] params = new Object[sizeZ];
            params[indexAa] = holder.getName();
            MessageFormatter.send(sender, MessageKey2.ALREADY_ALLOWED, params);
            return;
        }

        plugin.getSessionStore().storeSession(account, holder, flagAb != 0, flagAc != 0);
        String name = account.getName();
        MessageFormatter.send(sender, decodeString4(maskAd, seedAe) + name + decodeString5(maskAf, seedAg ^ seedAh), new Object[countAi]);

        PluginLogger.log(decodeString6(maskAj, seedAk) + name + decodeString7(maskAl & maskAm, seedAn) + sender.getName() + decodeString8(flagAo & maskAp, seedAq), new Object[indexAr]);
    }

    //cache for decodedStrings
    private static String[] cache;

    //array of encoded strings
    private static String[] encodedStrings;

    private static long keySeed;

    private static void initEncodedStrings() {
        try {
            keySeed = -7655185451233260707L;
            long fullKey = keySeed ^ 0x51246075596f7b2bL;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (fullKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (fullKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);

            // a single pass, so only case 0 is applied
            int passes = 1;
            for (int i = 0; i < passes; ++i) {
                switch (i){
                    case 0:{
                        encodedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 44, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 44, 66);
                        continue;
                    }
                    case 1:{
                        encodedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 44, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 44, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 44, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 44, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 44, 68);
                        continue;
                    }
                    case 2:{
                        encodedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        continue;
                    }
                    case 4:{
                        encodedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        continue;
                    }
                    default:
                        continue;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int shiftP = 32768 >>> 14 | 32768 << -14;
    private static long seedQ = Long.reverse(-4984638609575722071L);
    private static long seedR = Long.reverse(-5188146770730811392L);
    private static int maskS = (768 >>> 40 | 768 << ~40 + 1) & ~0;
    private static int maskT = (-1 >>> 90 | -1 << -90) & ~0;
    private static long seedU = Long.reverse(203508161155089321L);
    private static int indexV = 4096 >>> 140 | 4096 << ~140 + 1;
    private static int flagI = Integer.reverse(-2147483648); //1
    private static int flagJ = Integer.reverse(0); //0
    private static int sizeK = (0 >>> 114 | 0 << ~114 + 1) & ~0; //0
    private static int sizeL = (0 >>> 216 | 0 << ~216 + 1) & ~0; //0
    private static int flagM = Integer.reverse(1073741824);
    private static int flagN = Integer.reverse(-2147483648); //1
    private static int indexO = 0 >>> 47 | 0 << ~47 + 1; //0
    private static long seedG = Long.reverse(-4984638609575722071L);
    private static long seedH = Long.reverse(-5188146770730811392L);
    private static int flagF = 16777216 >>> 24 | 16777216 << ~24 + 1;
    private static int flagC2 = Integer.reverse(0); //0
    private static int maskD = Integer.reverse(-1);
    private static long seedE = Long.reverse(203508161155089321L);
    private static int countW = 0 >>> 33 | 0 << -33; //0
    private static int flagX = (2048 >>> 43 | 2048 << -43) & ~0;
    private static int indexY = 0 >>> 251 | 0 << ~251 + 1; //0
    private static int sizeZ = (256 >>> 168 | 256 << ~168 + 1) & ~0;
    private static int indexAa = (0 >>> 181 | 0 << ~181 + 1) & ~0; //0
    private static int flagAb = (67108864 >>> 186 | 67108864 << ~186 + 1) & ~0;
    private static int flagAc = Integer.reverse(-2147483648); //1
    private static int maskAd = Integer.reverse(536870912); //4
    private static long seedAe = Long.reverse(203508161155089321L);
    private static int countAi = 0 >>> 84 | 0 << ~84 + 1; //0
    private static int maskAf = Integer.reverse(-1610612736);
    private static long seedAg = Long.reverse(-4984638609575722071L);
    private static long seedAh = Long.reverse(-5188146770730811392L);
    private static int maskAj = Integer.reverse(1610612736); //6
    private static long seedAk = Long.reverse(203508161155089321L);
    private static int maskAl = 7 >>> 128 | 7 << ~128 + 1; //7
    private static long seedAn = Long.reverse(203508161155089321L);
    private static int maskAm = (-1 >>> 3 | -1 << -3) & ~0;
    private static int flagAo = Integer.reverse(268435456);
    private static int maskAp = -1 >>> 23 | -1 << ~23 + 1;
    private static long seedAq = Long.reverse(203508161155089321L);
    private static int indexAr = (0 >>> 17 | 0 << ~17 + 1) & ~0; //0
    private static int sizeAs = Integer.reverse(-1879048192);
    private static int sizeAt = Integer.reverse(-1879048192);

    static {
        cache = new String[sizeAs];
        encodedStrings = new String[sizeAt];
        initEncodedStrings();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand6.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linkage = Linkage.keep(1, null, Linkage.failure(thrown));
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static String decodeString0(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(0, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString1(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(2, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString2(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(3, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString3(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(4, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString4(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(5, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString5(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(6, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString6(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(7, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString7(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(8, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString8(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError thrown) {
                linkage = Linkage.keep(9, null, thrown);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, one cell per site; a failed link is kept and rethrown
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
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
