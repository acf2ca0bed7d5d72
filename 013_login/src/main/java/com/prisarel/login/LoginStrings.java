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

public class LoginStrings extends EncryptedStringTable {

    private static int fifthLineIndex;
    private static long fifthLineMask;
    private static int thirdLineIndex;
    private static int updateMaskBits;
    private static int encryptedStrings = (0 >>> 193 | 0 << -193) & ~0;
    private static long disabledOptionKey;
    private static long keyMask;
    private static int firstOptionIndex;
    private static long sixthLineKey;
    private static int secondOptionIndex;
    private static String[] encodedStrings;
    private static int disabledResult;
    private static int skipResult;
    private static long seventhLineMask;
    private static int recordSaltLong;
    private static long fourthLineKey;
    private static long secondLineKey;
    private static int wrongPlatformResult;
    private static int decodedCount;
    private static int fourthLineIndex;
    private static int defaultResult;
    private static long fifthLineKey;
    private static int secondLineIndex;
    private static int firstLineIndex;
    private static long firstOptionMask;
    private static long secondOptionKey;
    private static long seedLong;
    private static int thirdLineMask;
    private static long keyLong = Long.reverse(7100804663360177702L);
    private static int sixthLineIndex;
    private static long firstOptionKey;
    private static long seventhLineKey;
    private static long sixthLineMask;
    private static int disabledOptionIndex;
    private static int notReadyResult;
    private static long firstLineKey;
    private static int seventhLineIndex;
    private static long thirdLineKey;
    private static String[] decodedStrings;

    static {
        keyMask = Long.reverse(-9079256848778919936L);
        wrongPlatformResult = Integer.reverse(0);
        disabledOptionIndex = (16384 >>> 142 | 16384 << ~142 + 1) & ~0;
        disabledOptionKey = Long.reverse(-2266682561570453978L);
        disabledResult = Integer.reverse(0);
        notReadyResult = 0 >>> 2 | 0 << ~2 + 1;
        firstOptionIndex = Integer.reverse(1073741824);
        firstOptionKey = Long.reverse(7100804663360177702L);
        firstOptionMask = Long.reverse(-9079256848778919936L);
        secondOptionIndex = Integer.reverse(-1073741824);
        secondOptionKey = Long.reverse(-2266682561570453978L);
        defaultResult = 0 >>> 29 | 0 << -29;
        skipResult = 134217728 >>> 219 | 134217728 << -219;
        firstLineIndex = Integer.reverse(536870912);
        firstLineKey = Long.reverse(-2266682561570453978L);
        secondLineIndex = Integer.reverse(-1610612736);
        secondLineKey = Long.reverse(-2266682561570453978L);
        thirdLineIndex = (25165824 >>> 214 | 25165824 << ~214 + 1) & ~0;
        thirdLineMask = Integer.reverse(-1);
        thirdLineKey = Long.reverse(-2266682561570453978L);
        fourthLineIndex = Integer.reverse(-536870912);
        fourthLineKey = Long.reverse(-2266682561570453978L);
        fifthLineIndex = 1024 >>> 103 | 1024 << -103;
        fifthLineKey = Long.reverse(7100804663360177702L);
        fifthLineMask = Long.reverse(-9079256848778919936L);
        sixthLineIndex = Integer.reverse(-1879048192);
        sixthLineKey = Long.reverse(7100804663360177702L);
        sixthLineMask = Long.reverse(-9079256848778919936L);
        seventhLineIndex = (335544320 >>> 121 | 335544320 << ~121 + 1) & ~0;
        seventhLineKey = Long.reverse(7100804663360177702L);
        seventhLineMask = Long.reverse(-9079256848778919936L);
        recordSaltLong = Integer.reverse(0);
        decodedCount = (44 >>> 98 | 44 << -98) & ~0;
        updateMaskBits = Integer.reverse(-805306368);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[updateMaskBits];
        initEncodedStrings();
    }

    @Override
    public void execute(LoginPlugin plugin, CommandSource source, CommandData command, CommandArgs args) {
        plugin.getTracker().clear();
        super.execute(plugin, source, command, args);
    }

    public LoginStrings(final ChannelSource channelSource) {
        super(channelSource, callSite0(encryptedStrings, keyLong ^ keyMask));
    }

    @Override
    public boolean isEnabled() {
        return recordSaltLong != 0;
    }

    // Bootstrap for the invokedynamic sites: links them to the static decoder a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            com.prisarel.login.StringDecoder7.A("", (byte) 42, 65),
                            LoginStrings.class.getClassLoader()))
                    .asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.E("", (byte) 42, 69) + string
                    + com.prisarel.login.StringDecoder7.A("", (byte) 42, 65) + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int n, long l) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long l2 = l ^ 0x41L ^ 0xba2a8e2c3ed7b32fL;
        if (LoginStrings.decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.E("", (byte) 52, 69));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int n3 = 1;
            while (n3 < 8) {
                byArray[n3] = (byte)(l2 << n3 * 8 >>> 56);
                ++n3;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            LoginStrings.decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return LoginStrings.decodedStrings[n];
    }

    private static void initEncodedStrings() {
        try {
            LoginStrings.seedLong = 7233520818733764934L;
            long l = seedLong ^ 0xba2a8e2c3ed7b32fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            n = 0;
            int n2 = 1;
            while (n < n2) {
                switch (n) {
                    case 2: {
                        LoginStrings.encodedStrings[0] = com.prisarel.login.StringDecoder7.B("", (byte) 23, 66);
                        break;
                    }
                    case 0: {
                        LoginStrings.encodedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte) 23, 67);
                        LoginStrings.encodedStrings[1] = com.prisarel.login.StringDecoder7.E("", (byte) 23, 69);
                        LoginStrings.encodedStrings[2] = com.prisarel.login.StringDecoder7.F("", (byte) 23, 70);
                        LoginStrings.encodedStrings[3] = com.prisarel.login.StringDecoder7.A("", (byte) 23, 65);
                        LoginStrings.encodedStrings[4] = com.prisarel.login.StringDecoder7.A("", (byte) 23, 65);
                        LoginStrings.encodedStrings[5] = com.prisarel.login.StringDecoder7.A("", (byte) 23, 65);
                        LoginStrings.encodedStrings[6] = com.prisarel.login.StringDecoder7.A("", (byte) 23, 65);
                        LoginStrings.encodedStrings[7] = com.prisarel.login.StringDecoder7.B("", (byte) 23, 66);
                        LoginStrings.encodedStrings[8] = com.prisarel.login.StringDecoder7.B("", (byte) 23, 66);
                        LoginStrings.encodedStrings[9] = com.prisarel.login.StringDecoder7.A("", (byte) 23, 65);
                        LoginStrings.encodedStrings[10] = com.prisarel.login.StringDecoder7.B("", (byte) 23, 66);
                        break;
                    }
                    case 1: {
                        LoginStrings.encodedStrings[0] = com.prisarel.login.StringDecoder7.F("", (byte) 23, 70);
                        LoginStrings.encodedStrings[1] = com.prisarel.login.StringDecoder7.C("", (byte) 23, 67);
                        LoginStrings.encodedStrings[2] = com.prisarel.login.StringDecoder7.E("", (byte) 23, 69);
                        LoginStrings.encodedStrings[3] = com.prisarel.login.StringDecoder7.A("", (byte) 23, 65);
                        LoginStrings.encodedStrings[4] = com.prisarel.login.StringDecoder7.F("", (byte) 23, 70);
                        LoginStrings.encodedStrings[5] = com.prisarel.login.StringDecoder7.D("", (byte) 23, 68);
                        LoginStrings.encodedStrings[6] = com.prisarel.login.StringDecoder7.D("", (byte) 23, 68);
                        LoginStrings.encodedStrings[7] = com.prisarel.login.StringDecoder7.F("", (byte) 23, 70);
                        LoginStrings.encodedStrings[8] = com.prisarel.login.StringDecoder7.C("", (byte) 23, 67);
                        LoginStrings.encodedStrings[9] = com.prisarel.login.StringDecoder7.C("", (byte) 23, 67);
                        LoginStrings.encodedStrings[10] = com.prisarel.login.StringDecoder7.E("", (byte) 23, 69);
                        break;
                    }
                    case 4: {
                        LoginStrings.encodedStrings[0] = com.prisarel.login.StringDecoder7.E("", (byte) 23, 69);
                        break;
                    }
                    default:
                        break;
                }
                ++n;
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void sendUsage(LoginPlugin plugin, CommandSource source, CommandData command) {
        source.sendMessage(callSite1(firstLineIndex, firstLineKey));
        source.sendMessage(callSite2(secondLineIndex, secondLineKey));
        source.sendMessage(callSite3(thirdLineIndex & thirdLineMask, thirdLineKey));
        source.sendMessage(callSite4(fourthLineIndex, fourthLineKey));
        source.sendMessage(callSite5(fifthLineIndex, fifthLineKey ^ fifthLineMask));
        source.sendMessage(callSite6(sixthLineIndex, sixthLineKey ^ sixthLineMask));
        source.sendMessage(callSite7(seventhLineIndex, seventhLineKey ^ seventhLineMask));
    }

    @Override
    public boolean canExecute(LoginPlugin plugin, CommandSource source, CommandData command) {
        if (plugin.getPlatform().getType() != PlatformType.PRIMARY) {
            plugin.getTracker().clear();
            return wrongPlatformResult != 0;
        }
        Settings settings = plugin.getSettings();
        if (settings.getBoolean(callSite8(disabledOptionIndex, disabledOptionKey))) {
            plugin.getTracker().clear();
            return disabledResult != 0;
        }
        if (!plugin.getTracker().isActive()) {
            plugin.getTracker().clear();
            return notReadyResult != 0;
        }
        if (ServerEnvironment.isSupported()
                && (settings.getBoolean(callSite9(firstOptionIndex, firstOptionKey ^ firstOptionMask))
                || settings.getBoolean(callSite10(secondOptionIndex, secondOptionKey)))) {
            return skipResult != 0;
        }
        plugin.getTracker().clear();
        return defaultResult != 0;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginStrings.class, "", bootstrapType()),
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
        Class<?>[] parameterTypeArray = new Class<?>[]{MethodHandles.Lookup.class,
                String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypeArray);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
