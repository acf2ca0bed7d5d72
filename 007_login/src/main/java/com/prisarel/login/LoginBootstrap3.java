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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginBootstrap3 {
    private static int encryptedCount, decryptedCount;
    private static String[] decryptedStrings;
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static int countB = Integer.reverse(0);
    private static int decryptCache = Integer.reverse(0);
    private static int flagE = Integer.reverse(Integer.MIN_VALUE);
    private static int maskE = (0 >>> 202 | 0 << -202) & ~0;
    private static int flagOne = Integer.reverse(Integer.MIN_VALUE);

    static {
        decryptedCount = Integer.reverse(1744830464);
        encryptedCount = Integer.reverse(1744830464);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            cipherKey = 1728607201837275443L;
            long key = cipherKey ^ 0xf95c9f178bfc1b14L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKey secretKey = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8))
                    .generateSecret(new DESKeySpec(new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56),
                            (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56),
                            (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)}));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 26, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrapAccessor(MethodHandles.Lookup lookup, String validKey, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginBootstrap3.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 89, 66), LoginBootstrap3.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 89, 68) + validKey + StringDecoder7.C("", (byte) 89, 67)
                    + methodType.toString(), e);
        }
    }

    // Looked up by name from bootstrapAccessor; decrypts and caches the string at the given index.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        j ^= 47L;
        j ^= 0xf95c9f178bfc1b14L;

        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 33, 65));
            }

            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(new byte[]{(byte) (j >>> 56), (byte) (j << 8 >>> 56),
                    (byte) (j << 16 >>> 56), (byte) (j << 24 >>> 56), (byte) (j << 32 >>> 56),
                    (byte) (j << 40 >>> 56), (byte) (j << 48 >>> 56), (byte) (j << 56 >>> 56)}));
            cipher.init(2, key, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));

            byte[] valueBytes = Base64.getDecoder().decode(encryptedStrings[i]);
            String s = new String(cipher.doFinal(valueBytes), StandardCharsets.UTF_8);
            decryptedStrings[i] = s;
        }
        return decryptedStrings[i];
    }

    public static LoadResult load(PluginFacade<?> loginPlugin, ProfileSinkBase profileSink, String s, @Nullable Platform platform, boolean fromCreate) {
        if (profileSink.isLoaded() && !fromCreate) {
            return LoadResult.SUCCESS;
        }

        if (platform == null) {
            ResourceLine line = ResourceStringLoader.readFirstLine();
            if (line != null) {
                switch (line) {
                    case STANDARD:
                        platform = Platform.STANDARD;
                        break;
                    case LEGACY:
                        platform = Platform.LEGACY;
                        break;
                    case MODERN:
                        platform = Platform.MODERN;
                        break;
                    case CLASSIC:
                        platform = Platform.CLASSIC;
                        break;
                    case EXTENDED:
                        platform = Platform.EXTENDED;
                        break;
                    default:
                        break;
                }
            }
        }

        if (platform == null) {
            File passwordFolder = new File(loginPlugin.getConfigFile().getParentFile(), stringSite0(flagZero & zeroInt, sizeOne));
            if (passwordFolder.exists() && passwordFolder.isDirectory()) {
                ProfileSinkBase reader = new ProfileSinkBase(stringSite1(indexZero, siteSeedA), passwordFolder);
                if (reader.contains(stringSite2(siteKeyA, siteKeyB ^ siteSeedB))) {
                    String location = reader.getValue(stringSite3(siteMaskB & siteMaskA, cacheSize));
                    if (location != null) {
                        if (!location.endsWith(stringSite4(stringCount, seedX ^ seedP))) {
                            location += stringSite5(maskA & maskF, LoginBootstrap3.seedS);
                        }
                        platform = Platform.fromString(location);
                    }
                }
            }
        }

        if (platform == null) {
            platform = Platform.fromString(loginPlugin.getEventBus().get(stringSite6(maskB, seedN ^ seedU), loginPlugin.getEventBus().get(stringSite7(offsetB & offsetE, seedK), stringSite8(LoginBootstrap3.maskD, seedJ))));
        }

        if (fromCreate) {
            if (Platform.fromString(profileSink.getString(stringSite9(indexB, seedM ^ seedD))) == platform) {
                return LoadResult.SUCCESS;
            }
            File oldProfile = profileSink.getFile();
            File backup = FileHelper.uniqueFile(oldProfile, FileHelper.baseName(oldProfile) + stringSite10(sizeE, seedE ^ seedO));

            if (!oldProfile.renameTo(backup)) {
                Logger2.warning(stringSite11(maskC & indexF, seedC) + oldProfile.getAbsolutePath() + stringSite12(sizeB, seedF ^ seedI) + backup.getAbsolutePath(), new Object[countB]);
                return LoadResult.FAILED;
            }
        }

        StringBuilder builder = new StringBuilder().append(stringSite13(sizeH, seedB));
        Object[] formatArgs = new Object[sizeF];
        formatArgs[indexE] = platform.value;
        if (profileSink.write(builder.append(String.format(s, formatArgs)).toString())) {
            Logger2.info(stringSite14(sizeA, seedQ) + profileSink.getFile().getName() + stringSite15(sizeG & flagB, seedW), new Object[offsetF]);
            if (stringSite16(flagF, seedL ^ seedH).equals(s) || stringSite17(sizeC, timeD ^ timeC).equals(s)) {
                loginPlugin.getSessionManager().getPlayerManager().set(stringSite18(sizeD & flagA, seedG), flagD != 0).save();
            }
        }

        return LoadResult.SUCCESS;
    }

    public static boolean isSupported(PluginContext2 fileLoadContext) {
        return AuthManager.loadProfile(fileLoadContext, decryptCache != 0, flagOne != 0).normalizeNames();
    }

    public static LoadResult load(PluginFacade<?> loginPlugin, ProfileSinkBase profileSink, String s, boolean login) {
        return load(loginPlugin, profileSink, s, (Platform) null, login);
    }

    static void broadcast(PluginContext2 receiverGetter, boolean silent) {
        TaskTimer sw = new TaskTimer();
        MessageSender2.defaultPlatform = Platform.fromString(MessageSender2.emptyMessage());

        Platform[] recipients;
        int variant = !silent && PluginSettings.settings.isEnabled() ? flagC : offsetA;
        if (variant != 0) {
            recipients = new Platform[indexC];
            recipients[indexA] = MessageSender2.defaultPlatform;
        } else {
            recipients = Arrays.stream(Platform.values()).filter(
                    m -> m != Platform.NONE ? ((flagE & 1) != 0) : ((maskE & 1) != 0)
            ).toArray(Platform[]::new);
        }

        for (int index = indexG; index < recipients.length; index++) {
            MessageSender2.send(receiverGetter, recipients[index]);
        }

        String message = stringSite19(countA, seedV ^ seedY);
        Object[] args = new Object[countC];
        args[indexD] = sw.elapsedMillis();
        args[offsetC] = variant != 0 ? stringSite20(offsetG, timeB) : stringSite21(offsetD, seedT ^ seedR);
        Logger2.info(message, args);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }

    private static long sizeOne = Long.reverse(4078728229269848040L);
    private static int flagZero = Integer.reverse(0);
    private static int zeroInt = (-1 >>> 117 | -1 << ~117+1) & ~0;

    private static String stringSite0(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginBootstrap3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static int indexZero = Integer.reverse(Integer.MIN_VALUE);
    private static int siteKeyA = (2 >>> 192 | 2 << ~192+1) & ~0;
    private static long siteSeedA = Long.reverse(4078728229269848040L);

    private static String stringSite1(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static long siteKeyB = Long.reverse(-3703491926826369048L);
    private static long siteSeedB = Long.reverse(-864691128455135232L);

    private static String stringSite2(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int siteMaskB = (3072 >>> 42 | 3072 << -42) & ~0;
    private static int siteMaskA = (-1 >>> 5 | -1 << -5) & ~0;
    private static long cacheSize = Long.reverse(4078728229269848040L);

    private static String stringSite3(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int stringCount = Integer.reverse(536870912);
    private static long seedX = Long.reverse(-3703491926826369048L);
    private static long seedP = Long.reverse(-864691128455135232L);

    private static String stringSite4(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int maskA = Integer.reverse(-1610612736);
    private static int maskF = Integer.reverse(-1);
    private static long seedS = Long.reverse(4078728229269848040L);

    private static String stringSite5(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int maskB = Integer.reverse(1610612736);
    private static long seedN = Long.reverse(-3703491926826369048L);
    private static long seedU = Long.reverse(-864691128455135232L);

    private static String stringSite6(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int offsetB = 3584 >>> 233 | 3584 << -233;
    private static int offsetE = Integer.reverse(-1);
    private static long seedK = Long.reverse(4078728229269848040L);

    private static String stringSite7(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int maskD = Integer.reverse(268435456);
    private static long seedJ = Long.reverse(4078728229269848040L);

    private static String stringSite8(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int indexB = (2359296 >>> 210 | 2359296 << ~210+1) & ~0;
    private static long seedM = Long.reverse(-3703491926826369048L);
    private static long seedD = Long.reverse(-864691128455135232L);

    private static String stringSite9(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sizeE = Integer.reverse(1342177280);
    private static long seedE = Long.reverse(-3703491926826369048L);
    private static long seedO = Long.reverse(-864691128455135232L);

    private static String stringSite10(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int maskC = Integer.reverse(-805306368);
    private static int indexF = Integer.reverse(-1);
    private static long seedC = Long.reverse(4078728229269848040L);

    private static String stringSite11(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sizeB = 384 >>> 133 | 384 << ~133+1;
    private static long seedF = Long.reverse(-3703491926826369048L);
    private static long seedI = Long.reverse(-864691128455135232L);

    private static String stringSite12(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sizeH = Integer.reverse(-1342177280);
    private static long seedB = Long.reverse(4078728229269848040L);

    private static String stringSite13(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sizeF = Integer.reverse(Integer.MIN_VALUE);
    private static int indexE = Integer.reverse(0);
    private static int sizeA = 57344 >>> 76 | 57344 << ~76+1;
    private static long seedQ = Long.reverse(4078728229269848040L);

    private static String stringSite14(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sizeG = Integer.reverse(-268435456);
    private static int flagB = Integer.reverse(-1);
    private static long seedW = Long.reverse(4078728229269848040L);

    private static String stringSite15(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int offsetF = 0 >>> 223 | 0 << -223;
    private static int flagF = Integer.reverse(134217728);
    private static long seedL = Long.reverse(-3703491926826369048L);
    private static long seedH = Long.reverse(-864691128455135232L);

    private static String stringSite16(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sizeC = Integer.reverse(-2013265920);
    private static long timeD = Long.reverse(-3703491926826369048L);
    private static long timeC = Long.reverse(-864691128455135232L);

    private static String stringSite17(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int sizeD = 1207959552 >>> 26 | 1207959552 << ~26+1;
    private static int flagA = Integer.reverse(-1);
    private static long seedG = Long.reverse(4078728229269848040L);

    private static String stringSite18(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int flagD = Integer.reverse(Integer.MIN_VALUE);
    private static int offsetA = 65536 >>> 80 | 65536 << -80;
    private static int flagC = 0 >>> 119 | 0 << ~119+1;
    private static int indexC = (8388608 >>> 55 | 8388608 << -55) & ~0;
    private static int indexA = Integer.reverse(0);
    private static int indexG = Integer.reverse(0);
    private static int countA = Integer.reverse(-939524096);
    private static long seedV = Long.reverse(-3703491926826369048L);
    private static long seedY = Long.reverse(-864691128455135232L);

    private static String stringSite19(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int countC = Integer.reverse(1073741824);
    private static int indexD = 0 >>> 203 | 0 << ~203+1;
    private static int offsetC = (8192 >>> 77 | 8192 << -77) & ~0;
    private static int offsetG = 40960 >>> 107 | 40960 << ~107+1;
    private static long timeB = Long.reverse(4078728229269848040L);

    private static String stringSite20(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static int offsetD = (21504 >>> 42 | 21504 << -42) & ~0;
    private static long seedT = Long.reverse(-3703491926826369048L);
    private static long seedR = Long.reverse(-864691128455135232L);

    private static String stringSite21(int invoker, long functionNamePart) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(invoker, functionNamePart);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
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

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
