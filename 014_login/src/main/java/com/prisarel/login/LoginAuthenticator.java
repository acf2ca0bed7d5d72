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

public class LoginAuthenticator implements TaskBase, HandleProvider {
    private static int indexA2 = 0 >>> 34 | 0 << ~34 + 1;
    private static long seedMaskB2 = Long.reverse(4488768446823176940L);

    private static long seedMaskD = Long.reverse(1585267068834414592L);
    private static int maskAf = Integer.reverse(-1879048192);
    private static int maskE = Integer.reverse(Integer.MIN_VALUE);
    private static long seedMaskF = Long.reverse(4488768446823176940L);
    private static long seedMaskG = Long.reverse(1585267068834414592L);
    private static int maskH = Integer.reverse(1073741824);
    private static long seedMaskI = Long.reverse(4488768446823176940L);
    private static long seedMaskJ = Long.reverse(1585267068834414592L);
    private static int indexMaskK = 1572864 >>> 51 | 1572864 << -51;
    private static long seedMaskL = Long.reverse(4488768446823176940L);
    private static long seedMaskM = Long.reverse(1585267068834414592L);

    private static int maskN = 32768 >>> 141 | 32768 << -141;
    private static long seedMaskO = Long.reverse(2903501377988762348L);
    private static int sentinelP = Integer.reverse(-1);
    private static int sentinelQ = (-1 >>> 26 | -1 << -26) & ~0;
    private static int threshold = Integer.reverse(637534208);
    private static int flagBitS = 1024 >>> 10 | 1024 << ~10 + 1;
    private static int flagT = Integer.reverse(0);
    private static int defaultFlagU = Integer.reverse(0);
    private static int maskV = -2147483646 >>> 95 | -2147483646 << ~95 + 1;

    private static int maskW = Integer.reverse(-1);
    private static long seedMaskX = Long.reverse(2903501377988762348L);
    private static int maskY = (786432 >>> 113 | 786432 << -113) & ~0;
    private static long seedMaskZ = Long.reverse(2903501377988762348L);

    private static int maskAa = (28 >>> 2 | 28 << -2) & ~0;
    private static int maskAb = Integer.reverse(-1);
    private static long seedMaskAc = Long.reverse(2903501377988762348L);
    private static int maskAd = Integer.reverse(268435456);

    private static long seedMaskAe = Long.reverse(2903501377988762348L);
    private static int maskAg = -1 >>> 140 | -1 << -140;
    private static long seedMaskAh = Long.reverse(2903501377988762348L);

    private static int maskAi = Integer.reverse(1342177280);
    private static long seedMaskAj = Long.reverse(4488768446823176940L);
    private static long seedMaskAk = Long.reverse(1585267068834414592L);
    private static int maskAl = Integer.reverse(-805306368);
    private static long seedMaskAm = Long.reverse(2903501377988762348L);
    private static int maskAn = Integer.reverse(805306368);
    private static int maskAo = (-1 >>> 76 | -1 << -76) & ~0;
    private static long seedMaskAp = Long.reverse(2903501377988762348L);
    private static int maskAq = (1744830464 >>> 123 | 1744830464 << -123) & ~0;
    private static long seedMaskAr = Long.reverse(4488768446823176940L);
    private static long seedMaskAs = Long.reverse(1585267068834414592L);
    private static int flagAt = (7 >>> 159 | 7 << ~159 + 1) & ~0;
    private static int maskAu = (-1 >>> 42 | -1 << ~42 + 1) & ~0;
    private static long seedMaskAv = Long.reverse(2903501377988762348L);
    private static int arrayLengthAw = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
    private static int indexAx = Integer.reverse(0);
    private static int debugFlag = Integer.reverse(0);
    private static int enabledFlag = (0 >>> 168 | 0 << ~168 + 1) & ~0;
    private static int decryptedCount = Integer.reverse(-268435456);
    private static int encryptedCount = Integer.reverse(-268435456);
    private static long keySeed;
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        initStringTable();
    }

    private final PluginContext context;

    public LoginAuthenticator(PluginContext context) {
        this.context = context;
    }

    @Override
    public EncryptedStrings4[] handleCommand(CommandSender2 sender, PlayerSession user, PlayerStateHolder playerStateHolder) {
        FileHandler fileHandler = sender.getCommandRegistry().getFileHandler();
        boolean ready = playerStateHolder.isReady();
        String resolved = StringCipher.unescapeOther(StringCipher2.decodeText(fileHandler.resolve(decryptSite2(maskV & maskW, seedMaskX) + (ready ? decryptSite3(maskY, seedMaskZ) : decryptSite4(maskAa & maskAb, seedMaskAc)), decryptSite5(maskAd, seedMaskAe))).replace(decryptSite0(maskAf & maskAg, seedMaskAh), decryptSite1(maskAi, seedMaskAj ^ seedMaskAk)));
        String data = (String) fileHandler.read(decryptSite6(maskAl, seedMaskAm) + (ready ? decryptSite7(maskAn & maskAo, seedMaskAp) : decryptSite8(maskAq, seedMaskAr ^ seedMaskAs)) + decryptSite9(flagAt & maskAu, seedMaskAv));
        if (data != null && !data.isEmpty()) {
            CallSiteTable.get(sender, user).set(resolved, StringCipher2.decodeText(data));
        } else {
            user.log(resolved);
        }
        HandlerPhaseKind[] results = new HandlerPhaseKind[arrayLengthAw];
        results[indexAx] = HandlerPhaseKind.DEFAULT;
        return EncryptedStrings4.convertAll(user, results);
    }

    private static void initStringTable() {
        try {
            keySeed = 3988227695890846332L;
            long k = keySeed ^ 0xdc2c4982edc05558L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private boolean validateAccount(FileHandler fileHandler, String targetAddress) {
        String addressJson = (String) fileHandler.read(decryptSite10(maskH, seedMaskI ^ seedMaskJ) + targetAddress);
        if (addressJson != null && !addressJson.isEmpty()) {
            String limitJson = (String) fileHandler.read(decryptSite11(indexMaskK, seedMaskL ^ seedMaskM) + targetAddress + decryptSite12(maskN, seedMaskO));
            int blockedCount = IntParser.parse(limitJson, sentinelP);
            if (blockedCount != sentinelQ) {
                int random = RandomUtil.getRandom().nextInt(threshold);
                if (random > blockedCount) return (flagT & 1) != 0;
            }
        } else {
            return defaultFlagU != 0;
        }
        return (flagBitS & 1) != 0;
    }

    @Override
    public PluginContext getContext() {
        return context;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginAuthenticator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 125, 66), LoginAuthenticator.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66) + name + StringDecoder7.B("", (byte) 125, 66) + type.toString(), ex);
        }
    }

    @Override
    public boolean checkPermission(CommandSender2 sender, PlayerSession user, PlayerStateHolder playerStateHolder) {
        return validateAccount(sender.getCommandRegistry().getFileHandler(), playerStateHolder.isReady() ? decryptSite13(indexA2, seedMaskB2 ^ seedMaskD) : decryptSite14(maskE, seedMaskF ^ seedMaskG));
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isSecure() {
        return debugFlag != 0;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x68L ^ 0xdc2c4982edc05558L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 85, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(0, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                MethodHandles.Lookup caller = MethodHandles.lookup();
                MethodHandle target = caller.findStatic(LoginAuthenticator.class, "", bootstrapType());
                cell = CallSiteLinker.keep(1, target, null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(thrown));
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(1, null, thrown);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(2, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(3, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(4, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(5, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(6, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(7, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(8, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(9, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite9(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(10, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(11, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite11(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(12, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite12(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(13, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite13(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(14, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite14(int t, long k) {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError thrown) {
                cell = CallSiteLinker.keep(15, null, thrown);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(t, k);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveFailure) {
            if (reflectiveFailure.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveFailure.getCause();
            }

            LinkageError link = new IncompatibleClassChangeError(reflectiveFailure.getMessage());
            if (reflectiveFailure instanceof IllegalAccessException) {
                link = new IllegalAccessError(reflectiveFailure.getMessage());
            }
            if (reflectiveFailure instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(reflectiveFailure.getMessage());
            }
            if (reflectiveFailure instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(reflectiveFailure.getMessage());
            }

            link.initCause(reflectiveFailure.getCause() == null ? reflectiveFailure : reflectiveFailure.getCause());
            return link;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
