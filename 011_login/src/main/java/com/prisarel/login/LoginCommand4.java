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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand4 extends AbstractCommand {
    private static int secondColumnSlot;
    private static int resultIndex;
    private static int queryFormatArgCount;
    private static long hintKey;
    private static long summaryKey;
    private static int queryIndex;
    private static int reservedIndex;
    private static long queryMask;
    private static int tableSlot;
    private static long timeSuffixKey;
    private static long timePrefixMask;
    private static long timeSuffixMask;
    private static long usageSuffixKey;
    private static String[] decodedStrings;
    private static int resultArgCount;
    private static int hintArgCount;
    private static int tableArgCount;
    private static int firstColumnSlot;
    private static float soundVolume;
    private static int titleIndex = (0 >>> 216 | 0 << -216) & ~0;
    private static int targetArg;
    private static long timePrefixKey;
    private static int elapsedPrecision;
    private static long hintMask;
    private static int reservedArgCount;
    private static long queryKey;
    private static int summaryIndex;
    private static int timePrefixIndex;
    private static long usagePrefixKey;
    private static int usagePrefixIndex;
    private static long reservedMask;
    private static int usageSuffixIndex;
    private static long reservedKey;
    private static long keySeed;
    private static long resultKey;
    private static int usageArgSlot;
    private static int secondFlag;
    private static int resultNameSlot;
    private static float soundPitch;
    private static long summaryMask;
    private static int usageSuffixMask;
    private static int usagePrefixMask;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int hintIndex;
    private static int timeArgCount;
    private static int usageArgCount;
    private static int encodedCount;
    private static long titleKey = Long.reverse(3702154632296841707L);
    private static int timeSuffixIndex;
    private static int queryParamSlot;
    private static int expectedArgs;
    private static int firstFlag;
    private static int resultCountSlot;
    private static int notFoundArgCount;
    private static int queryParamCount;
    private static long resultMask;
    private static int aliasCount;

    static {
        summaryIndex = (65536 >>> 112 | 65536 << ~112 + 1) & ~0;
        summaryKey = Long.reverse(-6818254097240636949L);
        summaryMask = Long.reverse(-7926335344172072960L);
        firstFlag = Integer.reverse(Integer.MIN_VALUE);
        secondFlag = 0 >>> 204 | 0 << ~204 + 1;
        aliasCount = Integer.reverse(0);
        expectedArgs = Integer.reverse(1073741824);
        usageArgCount = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;
        usageArgSlot = Integer.reverse(0);
        usagePrefixIndex = 16777216 >>> 55 | 16777216 << ~55 + 1;
        usagePrefixMask = Integer.reverse(-1);
        usagePrefixKey = Long.reverse(3702154632296841707L);
        usageSuffixIndex = 201326592 >>> 218 | 201326592 << -218;
        usageSuffixMask = Integer.reverse(-1);
        usageSuffixKey = Long.reverse(3702154632296841707L);
        targetArg = Integer.reverse(Integer.MIN_VALUE);
        reservedIndex = Integer.reverse(536870912);
        reservedKey = Long.reverse(-6818254097240636949L);
        reservedMask = Long.reverse(-7926335344172072960L);
        reservedArgCount = (0 >>> 196 | 0 << ~196 + 1) & ~0;
        queryIndex = Integer.reverse(-1610612736);
        queryKey = Long.reverse(-6818254097240636949L);
        queryMask = Long.reverse(-7926335344172072960L);
        queryFormatArgCount = Integer.reverse(-1073741824);
        tableSlot = 0 >>> 73 | 0 << ~73 + 1;
        tableArgCount = Integer.reverse(0);
        firstColumnSlot = 536870912 >>> 93 | 536870912 << -93;
        secondColumnSlot = 64 >>> 69 | 64 << -69;
        queryParamCount = Integer.reverse(Integer.MIN_VALUE);
        queryParamSlot = 0 >>> 3 | 0 << ~3 + 1;
        notFoundArgCount = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        soundVolume = Float.intBitsToFloat((8376 >>> 143 | 8376 << ~143 + 1) & ~0);
        soundPitch = Float.intBitsToFloat(33685504 >>> 27 | 33685504 << -27);
        resultIndex = Integer.reverse(1610612736);
        resultKey = Long.reverse(-6818254097240636949L);
        resultMask = Long.reverse(-7926335344172072960L);
        resultArgCount = Integer.reverse(1073741824);
        resultNameSlot = 0 >>> 131 | 0 << -131;
        resultCountSlot = Integer.reverse(Integer.MIN_VALUE);
        hintIndex = Integer.reverse(-536870912);
        hintKey = Long.reverse(-6818254097240636949L);
        hintMask = Long.reverse(-7926335344172072960L);
        hintArgCount = 0 >>> 4 | 0 << -4;
        timePrefixIndex = Integer.reverse(268435456);
        timePrefixKey = Long.reverse(-6818254097240636949L);
        timePrefixMask = Long.reverse(-7926335344172072960L);
        elapsedPrecision = Integer.reverse(1073741824);
        timeSuffixIndex = Integer.reverse(-1879048192);
        timeSuffixKey = Long.reverse(-6818254097240636949L);
        timeSuffixMask = Long.reverse(-7926335344172072960L);
        timeArgCount = Integer.reverse(0);
        decodedCount = Integer.reverse(1342177280);
        encodedCount = Integer.reverse(1342177280);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0x49L ^ 0x766faa49084eb0f8L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that links a string call site to a(int, long).
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand4.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 90, 67), LoginCommand4.class.getClassLoader()))
                    .asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 90, 68) + name
                    + StringDecoder7.A("", (byte) 90, 65) + callSiteType.toString(), e);
        }
    }

    public LoginCommand4(PluginContext context) {
        super(context, decodeString0(titleIndex, titleKey), decodeString1(summaryIndex, summaryKey ^ summaryMask),
                firstFlag != 0, secondFlag != 0, new String[aliasCount]);
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -2917354475829262715L;
            long keyBits = keySeed ^ 0x766faa49084eb0f8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 6, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 6, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 6, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 6, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 6, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 6, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 6, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 6, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 6, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 6, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 6, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 6, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 6, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 6, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 6, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 6, 70);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        if (args.length != expectedArgs) {
            LoginMessages2 usageMessage = LoginMessages2.USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgSlot] = decodeString2(usagePrefixIndex & usagePrefixMask, usagePrefixKey) + getName3().toLowerCase(Locale.ENGLISH)
                    + decodeString3(usageSuffixIndex & usageSuffixMask, usageSuffixKey);
            MessageBundle.send(sender, usageMessage, usageArgs);
            return;
        }
        Stopwatch stopwatch = new Stopwatch();
        String targetName = args[targetArg];
        if (decodeString4(reservedIndex, reservedKey ^ reservedMask).equals(targetName)) {
            MessageBundle.send(sender, LoginMessages2.NO_RESULTS, new Object[reservedArgCount]);
            return;
        }
        SqlConnectionWrapper conn = LoginServices.database().connection();
        String queryFormat = decodeString5(queryIndex, queryKey ^ queryMask);
        Object[] formatArgs = new Object[queryFormatArgCount];
        formatArgs[tableSlot] = LoginConfig2.TABLE.format(new Object[tableArgCount]);
        formatArgs[firstColumnSlot] = LoginState.USERNAME.getName();
        formatArgs[secondColumnSlot] = LoginState.USERNAME.getName();
        String query = String.format(queryFormat, formatArgs);
        Object[] queryParams = new Object[queryParamCount];
        queryParams[queryParamSlot] = targetName;
        int nicks = (Integer) conn.query(query, queryParams).get();
        if (nicks == 0) {
            MessageBundle.send(sender, LoginMessages2.NO_RESULTS, new Object[notFoundArgCount]);
            return;
        }
        MessageBundle.playSound(sender, LoginSound.C, soundVolume, soundPitch);
        String resultFormat = decodeString6(resultIndex, resultKey ^ resultMask);
        Object[] resultArgs = new Object[resultArgCount];
        resultArgs[resultNameSlot] = targetName;
        resultArgs[resultCountSlot] = nicks;
        MessageBundle.send(sender, resultFormat, resultArgs);
        MessageBundle.send(sender, decodeString7(hintIndex, hintKey ^ hintMask), new Object[hintArgCount]);
        MessageBundle.send(sender,
                decodeString8(timePrefixIndex, timePrefixKey ^ timePrefixMask) + stopwatch.formatElapsed(TimeUnit.SECONDS, elapsedPrecision)
                + decodeString9(timeSuffixIndex, timeSuffixKey ^ timeSuffixMask), new Object[timeArgCount]);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle getLookup() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(getLookup(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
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
