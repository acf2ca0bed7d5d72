package com.prisarel.login;

import java.io.File;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginDataStore implements LoginListener4 {

    private static int lockCount, stringCount, sizeAb, slotAf, indexP, offsetH, indexY, tableT, indexAd, indexAc, counterI, stringTableSize, defaultFlags, cacheSize, levelZ, retryLimit, limitW, maxRetries, limitX, flagF, maskAj, limitI, maskK, taskCount, maskM, maskR, pollInterval, bufferSize;
    private static long baseU, seedE, seedJ, timeoutMs, seedAk, seedD, seedL, seedN, seedS, seedV, seedAg, seedAh, seedAm, seedAn, seedAp, seedAq, keySeed;
    private static String[] decryptedStrings, encryptedStrings;

    @Nullable
    private YamlFileConfig primaryHandle, secondaryHandle;
    private EmailSender primaryTask;
    private DiscordBot secondaryTask;

    // Resolved by name ("a") from the call site bootstrap, so the name must stay.
    private static String a(int encryptedStringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secondaryKey = key ^ 0x70L ^ 0x9b3aea4b88209672L;
        if (decryptedStrings[encryptedStringId] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (secondaryKey >>> 56);
            for (int i = 1; i < 8; i = i + 1) {
                keyBytes[i] = (byte) (secondaryKey << i * 8 >>> 56);
            }
            des.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[encryptedStringId] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedStringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[encryptedStringId];
    }

    static {
        defaultFlags = Integer.reverse(-1879048192);
        bufferSize = (0 >>> 230 | 0 << -230) & ~0;
        seedD = Long.reverse(-5102551255260642875L);
        seedE = Long.reverse(1008806316530991104L);
        flagF = Integer.reverse(Integer.MIN_VALUE);
        timeoutMs = Long.reverse(-5246666443336498747L);
        offsetH = 16777216 >>> 247 | 16777216 << -247;
        counterI = Integer.reverse(-1);
        seedJ = Long.reverse(-5246666443336498747L);
        maskK = Integer.reverse(-1073741824);
        seedL = Long.reverse(-5246666443336498747L);
        maskM = Integer.reverse(536870912);
        seedN = Long.reverse(-5246666443336498747L);
        cacheSize = 1048576 >>> 52 | 1048576 << -52;
        indexP = Integer.reverse(0);
        retryLimit = Integer.reverse(-1610612736);
        maskR = Integer.reverse(-1);
        seedS = Long.reverse(-5246666443336498747L);
        tableT = 100663296 >>> 184 | 100663296 << -184;
        baseU = Long.reverse(-5102551255260642875L);
        seedV = Long.reverse(1008806316530991104L);
        limitW = 1408 >>> 135 | 1408 << -135;
        limitX = (-1073741824 >>> 158 | -1073741824 << -158) & ~0;
        indexY = Integer.reverse(0);
        levelZ = Integer.reverse(Integer.MIN_VALUE);
        lockCount = Integer.reverse(1073741824);
        sizeAb = 12288 >>> 76 | 12288 << -76;
        indexAc = Integer.reverse(0);
        indexAd = 32768 >>> 15 | 32768 << -15;
        maxRetries = (16384 >>> 77 | 16384 << -77) & ~0;
        slotAf = 458752 >>> 16 | 458752 << -16;
        seedAg = Long.reverse(-5102551255260642875L);
        seedAh = Long.reverse(1008806316530991104L);
        limitI = 4096 >>> 201 | 4096 << -201;
        maskAj = Integer.reverse(-1);
        seedAk = Long.reverse(-5246666443336498747L);
        pollInterval = (73728 >>> 45 | 73728 << -45) & ~0;
        seedAm = Long.reverse(-5102551255260642875L);
        seedAn = Long.reverse(1008806316530991104L);
        taskCount = Integer.reverse(1342177280);
        seedAp = Long.reverse(-5102551255260642875L);
        seedAq = Long.reverse(1008806316530991104L);
        stringTableSize = 360448 >>> 111 | 360448 << -111;
        stringCount = 5767168 >>> 51 | 5767168 << -51;
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    @Nullable
    public YamlFileConfig getSecondaryHandle() {
        return this.secondaryHandle;
    }

    public EmailSender getPrimaryTask() {
        return this.primaryTask;
    }

    private static void initStrings() {
        try {
            keySeed = -6664500962228958051L;
            long tmp = keySeed ^ 0x9b3aea4b88209672L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (tmp >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (tmp << i * 8 >>> 56);
            }
            des.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int iteration = 1;
            int payloadCounter = 0;
            while (payloadCounter < iteration) {
                switch (payloadCounter) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 12, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    }
                    default:
                        break;
                }
                ++payloadCounter;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void handleEvent(PluginContext ctx) {
        cleanup(ctx);

        int mode = ctx.getEnvironment().getMode();
        if (mode != defaultFlags) {
            return;
        }

        File folder = new File(ctx.getDataFolder(), decodeString0(bufferSize, seedD ^ seedE));
        folder.mkdirs();

        primaryHandle = new YamlFileConfig(decodeString1(flagF, timeoutMs), folder);
        LanguageMessages.register(ctx, primaryHandle, decodeString2(offsetH & counterI, seedJ));

        secondaryHandle = new YamlFileConfig(decodeString3(maskK, seedL), folder);
        LanguageMessages.register(ctx, secondaryHandle, decodeString4(maskM, seedN));

        ModuleSettings.load(ctx);

        SessionVerifier verifier = ctx.getVerifier();
        boolean bungee = LanguageMessages.isTrackingEnabled();

        try {
            if (ModuleSettings.DISCORD_ENABLED.asBoolean()) {
                ChannelType[] channelTypes = new ChannelType[cacheSize];
                channelTypes[indexP] = ChallengeSlot.BOT_CORE;
                if (verifier.isAvailable(channelTypes)) {
                    secondaryTask = new DiscordBot(ctx, this);
                    secondaryTask.reset();
                }
            }
        } catch (Throwable t) {
            Logger2.error(bungee ? decodeString5(retryLimit & maskR, seedS) : decodeString6(tableT, baseU ^ seedV), t);
        }

        try {
            if (ModuleSettings.EMAIL_ENABLED.asBoolean()) {
                if (JavaRuntimeInfo.readJavaMajorVersion() >= limitW) {
                    ChannelType[] channelTypes = new ChannelType[limitX];
                    channelTypes[indexY] = ChallengeSlot.COMPAT_CORE;
                    channelTypes[levelZ] = ChallengeSlot.COMPAT_API;
                    channelTypes[lockCount] = ChallengeSlot.COMPAT_IMPL;
                    if (!verifier.isAvailable(channelTypes)) {
                        return;
                    }
                }
                ChannelType[] channelTypes = new ChannelType[sizeAb];
                channelTypes[indexAc] = ChallengeSlot.MAIL_CORE;
                channelTypes[indexAd] = ChallengeSlot.MAIL_API;
                channelTypes[maxRetries] = ChallengeSlot.MAIL_IMPL;
                if (verifier.isAvailable(channelTypes)) {
                    primaryTask = new EmailSender(ctx, this);
                    primaryTask.reset();
                }
            }
        } catch (Throwable t) {
            Logger2.error(bungee ? decodeString7(slotAf, seedAg ^ seedAh) : decodeString8(limitI & maskAj, seedAk), t);
        }
    }

    @Nullable
    public YamlFileConfig getPrimaryHandle() {
        return this.primaryHandle;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginDataStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 59, 69), LoginDataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66) + name + StringDecoder7.B("", (byte) 59, 66) + type.toString(), e);
        }
    }

    public DiscordBot getSecondaryTask() {
        return this.secondaryTask;
    }

    public void cleanup(PluginContext ctx) {
        try {
            if (secondaryTask != null) {
                secondaryTask.isSilent();
                secondaryTask = null;
            }
        } catch (Exception e) {
            Logger2.error(decodeString9(pollInterval, seedAm ^ seedAn), e);
        }

        try {
            if (primaryTask != null) {
                primaryTask.shutdown();
                primaryTask = null;
            }
        } catch (Exception e) {
            Logger2.error(decodeString10(taskCount, seedAp ^ seedAq), e);
        }

        primaryHandle = null;
        secondaryHandle = null;
    }

    @SuppressWarnings({"unchecked"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeString0(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(0);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(0, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker handleDecode = CallSiteLinker.cells.get(1);
        if (handleDecode == null) {
            try {
                handleDecode = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginDataStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveDecodeFailure) {
                handleDecode = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveDecodeFailure));
            } catch (LinkageError linkageDecodeFailure) {
                handleDecode = CallSiteLinker.keep(1, null, linkageDecodeFailure);
            }
        }
        return (MethodHandle) handleDecode.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] siteParameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, siteParameters);
    }

    private static String decodeString1(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(2);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(2, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString2(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(3);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(3, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString3(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(4);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(4, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString4(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(5);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(5, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString5(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(6);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(6, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString6(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(7);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(7, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString7(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(8);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(8, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString8(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(9);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(9, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString9(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(10);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(10, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static String decodeString10(int id, long key) {
        CallSiteLinker methodDecode = CallSiteLinker.cells.get(11);
        if (methodDecode == null) {
            try {
                methodDecode = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageDecodeFailure) {
                methodDecode = CallSiteLinker.keep(11, null, linkageDecodeFailure);
            }
        }
        try {
            return (String) ((CallSite) methodDecode.get()).getTarget().invokeExact(id, key);
        } catch (Throwable decodeThrow) {
            throw CallSiteLinker.pass(decodeThrow);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(12);
        final LinkageError error;
        final Object value;

        CallSiteLinker(Object sv, LinkageError err) {
            this.value = sv;
            this.error = err;
        }

        static CallSiteLinker keep(int id, Object sv, LinkageError err) {
            cells.compareAndSet(id, null, new CallSiteLinker(sv, err));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
