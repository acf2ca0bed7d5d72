package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Setter;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerAuthState {

    @Setter
    Location spawnLocation;

    @Setter
    Location lastLocation;
    final AtomicBoolean loading = new AtomicBoolean();
    final AtomicBoolean locked = new AtomicBoolean();
    boolean vanished;
    private CountDownLatch latch;
    GameMode gameMode;
    double health;
    float flySpeed;
    boolean allowFlight;
    int foodLevel;
    int experience;
    float walkSpeed;
    final Player player;
    final File dataFile;
    boolean authenticated;
    boolean sentMessage;
    boolean registered;
    boolean frozen;

    public synchronized void setLatch(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    public synchronized CountDownLatch getLatch() {
        return this.latch;
    }

    PlayerAuthState(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    // The field labels are resolved through the linked string sites below.
    @Override
    public @Generated String toString() {
        return linkedString0(xorKey00, xorKey02 ^ xorKey14) + this.player + linkedString1(xorKey50, xorKey24) + this.dataFile + linkedString2(xorKey27, xorKey01 ^ xorKey17) + this.loading + linkedString3(xorKey08, xorKey13 ^ xorKey05) + this.locked + linkedString4(xorKey36, xorKey19) + this.getLatch() + linkedString5(xorKey32 & xorKey29, xorKey21) + this.authenticated + linkedString6(xorKey11 & xorKey45, xorKey37) + this.registered + linkedString7(xorKey06, xorKey07) + this.frozen + linkedString8(xorKey41, xorKey12) + this.gameMode + linkedString9(xorKey03, xorKey42 ^ xorKey34) + this.allowFlight + linkedString10(xorKey16, xorKey28) + this.vanished + linkedString11(xorKey49, xorKey40 ^ xorKey20) + this.sentMessage + linkedString12(xorKey30 & xorKey47, xorKey33) + this.health + linkedString13(xorKey04, xorKey25) + this.walkSpeed + linkedString14(xorKey10, xorKey09 ^ xorKey35) + this.flySpeed + linkedString15(xorKey31, xorKey44 ^ xorKey18) + this.foodLevel + linkedString16(xorKey15, xorKey46) + this.experience + linkedString17(xorKey26, xorKey48) + this.lastLocation + linkedString18(xorKey23, xorKey43) + this.spawnLocation + linkedString19(xorKey38, xorKey22 ^ xorKey39);
    }

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long desKeySeed;
    private static int decodedCount;
    private static int encodedCount;

    static {
        xorKey02 = Long.reverse(-4136467519930678754L);
        xorKey14 = Long.reverse(2305843009213693952L);
        xorKey50 = Integer.reverse(-2147483648);
        xorKey24 = Long.reverse(-1830624510716984802L);
        xorKey27 = Integer.reverse(1073741824);
        xorKey01 = Long.reverse(-4136467519930678754L);
        xorKey17 = Long.reverse(2305843009213693952L);
        xorKey08 = 402653184 >>> 59 | 402653184 << ~59 + 1;
        xorKey13 = Long.reverse(-4136467519930678754L);
        xorKey05 = Long.reverse(2305843009213693952L);
        xorKey36 = (4096 >>> 74 | 4096 << ~74 + 1) & ~0;
        xorKey19 = Long.reverse(-1830624510716984802L);
        xorKey32 = Integer.reverse(-1610612736);
        xorKey29 = -1 >>> 25 | -1 << -25;
        xorKey21 = Long.reverse(-1830624510716984802L);
        xorKey11 = Integer.reverse(1610612736);
        xorKey45 = (-1 >>> 107 | -1 << ~107 + 1) & ~0;
        xorKey37 = Long.reverse(-1830624510716984802L);
        xorKey06 = Integer.reverse(-536870912);
        xorKey07 = Long.reverse(-1830624510716984802L);
        xorKey41 = Integer.reverse(268435456);
        xorKey12 = Long.reverse(-1830624510716984802L);
        xorKey03 = (2359296 >>> 210 | 2359296 << -210) & ~0;
        xorKey42 = Long.reverse(-4136467519930678754L);
        xorKey34 = Long.reverse(2305843009213693952L);
        xorKey16 = (81920 >>> 45 | 81920 << ~45 + 1) & ~0;
        xorKey28 = Long.reverse(-1830624510716984802L);
        xorKey49 = (720896 >>> 176 | 720896 << ~176 + 1) & ~0;
        xorKey40 = Long.reverse(-4136467519930678754L);
        xorKey20 = Long.reverse(2305843009213693952L);
        xorKey30 = (1536 >>> 7 | 1536 << -7) & ~0;
        xorKey47 = -1;
        xorKey33 = Long.reverse(-1830624510716984802L);
        xorKey04 = Integer.reverse(-1342177280);
        xorKey25 = Long.reverse(-1830624510716984802L);
        xorKey10 = (234881024 >>> 120 | 234881024 << ~120 + 1) & ~0;
        xorKey09 = Long.reverse(-4136467519930678754L);
        xorKey35 = Long.reverse(2305843009213693952L);
        xorKey31 = Integer.reverse(-268435456);
        xorKey44 = Long.reverse(-4136467519930678754L);
        xorKey18 = Long.reverse(2305843009213693952L);
        xorKey15 = Integer.reverse(134217728);
        xorKey46 = Long.reverse(-1830624510716984802L);
        xorKey26 = (139264 >>> 237 | 139264 << -237) & ~0;
        xorKey48 = Long.reverse(-1830624510716984802L);
        xorKey23 = 18432 >>> 202 | 18432 << ~202 + 1;
        xorKey43 = Long.reverse(-1830624510716984802L);
        xorKey38 = (19456 >>> 106 | 19456 << ~106 + 1) & ~0;
        xorKey22 = Long.reverse(-4136467519930678754L);
        xorKey39 = Long.reverse(2305843009213693952L);
        decodedCount = Integer.reverse(671088640);
        encodedCount = Integer.reverse(671088640);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        desKeySeed = 8665745399799748963L;
        try {
            long keySeed = desKeySeed ^ 0xe049f285338bd9f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int stringIndex = 0; stringIndex < i; stringIndex++) {
                switch (stringIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 66, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int business, long encA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long encAES1 = encA ^ 4L;
        long keySeed = encAES1 ^ 0xe049f285338bd9f9L;
        if (decodedStrings[business] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 62, 68));
            }
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            byte[] encodedChars = Base64.getDecoder().decode(encodedStrings[business]);
            byte[] decryptedBytes = cipher.doFinal(encodedChars);
            decodedStrings[business] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedStrings[business];
    }

    private static Object bootstrap(
            MethodHandles.Lookup lookup,
            String typecode,
            MethodType mt
    ) {
        try {
            MethodHandle target = lookup.findStatic(
                    PlayerAuthState.class,
                    new String(
                            new byte[]{97},
                            StandardCharsets.UTF_8
                    ),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 87, 69),
                            PlayerAuthState.class.getClassLoader()
                    )
            );
            return new MutableCallSite(target.asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + typecode + StringDecoder7.C("", (byte) 87, 67) + mt.toString(), e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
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
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                Object descriptor = args[2];
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(descriptor)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> constantType = (Class<?>) args[2];
                return MethodHandles.identity(constantType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(PlayerAuthState.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException exception) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedString0(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try { cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(0, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString1(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try { cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(2, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString2(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try { cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(3, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString3(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try { cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(4, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString4(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try { cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(5, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString5(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try { cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(6, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString6(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try { cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(7, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString7(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try { cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(8, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString8(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try { cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(9, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString9(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try { cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(10, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString10(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try { cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(11, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString11(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try { cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(12, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString12(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try { cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(13, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString13(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try { cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(14, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString14(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try { cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(15, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString15(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try { cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(16, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString16(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try { cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(17, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString17(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try { cached = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(18, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString18(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try { cached = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(19, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String linkedString19(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try { cached = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); } catch (LinkageError error) { cached = CallSiteCache.keep(20, null, error); }
        }
        try { return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(a, b); } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static int xorKey00 = Integer.reverse(0);
    private static long xorKey01;
    private static long xorKey02;
    private static int xorKey03;
    private static int xorKey04;
    private static long xorKey05;
    private static int xorKey06;
    private static long xorKey07;
    private static int xorKey08;
    private static long xorKey09;
    private static int xorKey10;
    private static int xorKey11;
    private static long xorKey12;
    private static long xorKey13;
    private static long xorKey14;
    private static int xorKey15;
    private static int xorKey16;
    private static long xorKey17;
    private static long xorKey18;
    private static long xorKey19;
    private static long xorKey20;
    private static long xorKey21;
    private static long xorKey22;
    private static int xorKey23;
    private static long xorKey24;
    private static long xorKey25;
    private static int xorKey26;
    private static int xorKey27;
    private static long xorKey28;
    private static int xorKey29;
    private static int xorKey30;
    private static int xorKey31;
    private static int xorKey32;
    private static long xorKey33;
    private static long xorKey34;
    private static long xorKey35;
    private static int xorKey36;
    private static long xorKey37;
    private static int xorKey38;
    private static long xorKey39;
    private static long xorKey40;
    private static int xorKey41;
    private static long xorKey42;
    private static long xorKey43;
    private static long xorKey44;
    private static int xorKey45;
    private static long xorKey46;
    private static int xorKey47;
    private static long xorKey48;
    private static int xorKey49;
    private static int xorKey50;

}
