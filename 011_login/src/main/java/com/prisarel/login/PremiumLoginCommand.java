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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PremiumLoginCommand extends AbstractCommand {

    private static final List<String> aliasList;

    private static final List<String> labelList;

    public PremiumLoginCommand(AuthPluginHost host) {
        super(host, stringSite29(lockObject & seedR, seedK), stringSite30(expectedIndexA, expectedChar ^ expectedChar2), true, false, new String[0]);
    }

    @Override
    public void run(CommandSender2 CommandSource2, String[] args) {
        if (args.length != seedT) {
            Object[] usageArgs = new Object[replaceSeedB];
            usageArgs[charOffsetA] = stringSite6(maskF, replaceSeedA) + getName3().toLowerCase(Locale.ENGLISH) + stringSite7(jsonCodeA, seedP ^ pendingPackets);
            MessageBundle.send(CommandSource2, LoginMessages2.argIndexB, usageArgs);
            return;
        }

        // used for elapsed time
        DurationFormatter stopwatch = new DurationFormatter();

        PermissionPolicy policy = provider.getLookup();
        CommandSender3 sender = policy.check(CommandSource2, super.status, args, args[arrayLenB]);
        if (sender == null) {
            return;
        }

        if (!sender.isRegistered()) {
            MessageBundle.send(CommandSource2, LoginMessages2.jsonCodeA, new Object[argIndexB]);
            return;
        }

        UUID uuid = sender.getUuid();
        UUID mojangId = sender.getMojangId();
        int current = classifyUuid(uuid, mojangId);

        String mode = args[modeArgIndex].toLowerCase(Locale.ENGLISH);
        UUID premiumId = null;
        int index = aliasList.indexOf(mode);

        if (index == -1) { // is not a predefined type
            try {
                switch (mode.length()) {
                    case 32:
                    case 36:
                        premiumId = UuidUtils.parse(mode);
                        index = classifyUuid(premiumId, mojangId);
                        break;

                    default:
                        MessageBundle.send(CommandSource2, stringSite8(numBz, typeHintKey ^ typeHintMask) + String.join(stringSite9(keyDo, separatorKey ^ keyAt), aliasList), new Object[codeB]);
                        return;
                }
            } catch (IllegalArgumentException e) {
                MessageBundle.send(CommandSource2, stringSite10(seedN, keyBa) + mode, new Object[numAj]);
                return;
            }
        }

        if (index == 0 && current == index || premiumId != null && premiumId.equals(uuid)) {
            MessageBundle.send(CommandSource2, stringSite11(codeC & seedG, errorArgCount) + uuid + stringSite12(numAn, keyAo ^ keyAp) + labelList.get(index), new Object[numAq]);
            return;
        }

        String targetName = sender.getLastName();
        if (premiumId == null) {
            switch (index) {
                case 0: {
                    if (mojangId != null) { // premium id
                        premiumId = mojangId;
                    } else { // look up the id by name
                        MessageBundle.send(CommandSource2, stringSite13(numAr, keyAs ^ lookupNoticeMask), new Object[numAu]);
                        ProfileLookupResult identity = ProfileLookup.lookupByName(provider, targetName, true);
                        if (identity == null) {
                            MessageBundle.send(CommandSource2, stringSite14(numAw, keyAx ^ keyAy), new Object[numAz]);
                            return;
                        }

                        UUID mojangUuid = identity.getUuid();
                        if (mojangUuid == null) {
                            MessageBundle.send(CommandSource2, stringSite15(numBa, keyBb) + targetName + stringSite16(numBc & numBd, keyBe), new Object[numBf]);
                            return;
                        }

                        premiumId = mojangUuid;
                    }
                    break;
                }

                case 1: {
                    premiumId = UUID.randomUUID();
                    break;
                }

                case 2: { // offline
                    premiumId = UuidUtils.fromName(targetName);
                    break;
                }

                default: {
                    MessageBundle.send(CommandSource2, stringSite17(numBg, keyBh ^ keyBi) + index, new Object[numBj]);
                    break;
                }
            }
        }

        // last check
        if (uuid != null && uuid.equals(premiumId)) {
            String sameMessage = stringSite18(numBk, keyBl ^ keyBm);
            Object[] sameArgs = new Object[numBn];
            sameArgs[numBo] = uuid;
            sameArgs[numBp] = labelList.get(index);
            MessageBundle.send(CommandSource2, sameMessage, sameArgs);
            return;
        }

        AccountRecord linkedUser = policy.findAccount(premiumId);
        if (linkedUser == null) {
            MessageBundle.send(CommandSource2, LoginMessages2.arrayLenB, new Object[numBq]);
            MessageBundle.send(CommandSource2, FeedbackSound.ERROR);
            return;
        }

        if (linkedUser.linkedAccount != null) { // already linked
            String linkedMessage = stringSite19(numBr, numBs);
            Object[] linkedArgs = new Object[numBt];
            linkedArgs[numBu] = linkedUser.linkedAccount.getName();
            linkedArgs[numBv] = uuid;
            linkedArgs[numBw] = labelList.get(index);
            MessageBundle.send(CommandSource2, linkedMessage, linkedArgs);
            return;
        }

        synchronized (sender.keySeed) {
            sender.bindUuid(premiumId);
            AccountFlag[] flags = new AccountFlag[numBx];
            flags[numBy] = AccountFlag.LINKED;
            if (policy.verify(sender, flags)) {
                MessageBundle.send(CommandSource2, FeedbackSound.SUCCESS, ratioCa, ratioCb);
                String doneMessage = stringSite20(numCc, keyCd ^ keyCe);
                Object[] doneArgs = new Object[numCf];
                doneArgs[numCg] = targetName;
                doneArgs[numCh] = premiumId;
                doneArgs[numCi] = labelList.get(index);
                MessageBundle.send(CommandSource2, doneMessage, doneArgs);
                MessageBundle.send(CommandSource2, stringSite21(numCj, keyCk ^ keyCl), new Object[numCm]);
                MessageBundle.send(CommandSource2, stringSite22(cachedCount, keyCo) + stopwatch.formatElapsed(TimeUnit.SECONDS, 2) + stringSite23(numCq, keyCr ^ keyCs), new Object[numCt]);
                MessageLogger3.log(
                        stringSite24(numCu & numCv, keyCw) + targetName + stringSite25(numCx & numCy, keyCz) + premiumId + stringSite26(numDa, keyDb ^ keyDc) + aliasList.get(index) + stringSite27(numDd, keyDe) + CommandSource2.getName() + stringSite28(numDf & numDg, keyDh),
                        new Object[numDi]
                );
            } else {
                MessageBundle.send(CommandSource2, LoginMessages2.arrayLenB, new Object[seedI]);
                MessageBundle.send(CommandSource2, FeedbackSound.ERROR);
            }
        }
    }

    private int classifyUuid(@Nullable UUID uuid, @Nullable UUID mojangId) {
        if (uuid == null) return -1;
        if (uuid.version() == 3) return 2;
        if (uuid.equals(mojangId)) return 0;
        return 1;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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

    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            String methodName = new String(new byte[] {97}, StandardCharsets.UTF_8);
            return new MutableCallSite(
                    lookup
                            .findStatic(
                                    PremiumLoginCommand.class, methodName,
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A("", (byte) 97, 65),
                                            PremiumLoginCommand.class.getClassLoader()
                                    )
                            )
                            .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68) + s + StringDecoder7.F("", (byte) 97, 70) + type.toString(), e);
        }
    }

    // looked up by its name "a" in bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 121L;
        Cipher cipher = null;
        SecretKeyFactory secretKeyFactory = null;
        long seed = mixedKey ^ 0xEE818750D9E3CE16L;
        if (decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static long cipherSeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static final int arrayLenA;
    private static final int indexE;
    private static final int objIndexA;
    private static int lockObject = (0 >>> 139 | 0 << -139) & ~0;
    private static int seedR = Integer.reverse(-1);
    private static long seedK = Long.reverse(-5432568017043802218L);
    private static int expectedIndexA = Integer.reverse(-2147483648);
    private static long expectedChar = Long.reverse(3070228079431694230L);
    private static long expectedChar2 = Long.reverse(-7061644215716937728L);
    private static int indexD = Integer.reverse(-2147483648);
    private static int divisorB = Integer.reverse(0);
    private static int maskB = (0 >>> 76 | 0 << -76) & ~0;
    private static int seedT = Integer.reverse(-1073741824);
    private static int replaceSeedB = (134217728 >>> 251 | 134217728 << -251) & ~0;
    private static int charOffsetA = Integer.reverse(0);
    private static int maskF = (4 >>> 161 | 4 << -161) & ~0;
    private static long replaceSeedA = Long.reverse(-5432568017043802218L);
    private static int jsonCodeA = 393216 >>> 113 | 393216 << -113;
    private static long seedP = Long.reverse(3070228079431694230L);
    private static long pendingPackets = Long.reverse(-7061644215716937728L);
    private static int arrayLenB = Integer.reverse(-2147483648);
    private static int argIndexB = Integer.reverse(0);
    private static int modeArgIndex = (4 >>> 193 | 4 << -193) & ~0;
    private static int maskC = Integer.reverse(-1);
    private static int numBz = Integer.reverse(536870912);
    private static long typeHintKey = Long.reverse(3070228079431694230L);
    private static long typeHintMask = Long.reverse(-7061644215716937728L);
    private static int keyDo = Integer.reverse(-1610612736);
    private static long separatorKey = Long.reverse(3070228079431694230L);
    private static long keyAt = Long.reverse(-7061644215716937728L);
    private static int codeB = 0 >>> 32 | 0 << -32;
    private static int seedN = 12582912 >>> 181 | 12582912 << -181;
    private static long keyBa = Long.reverse(-5432568017043802218L);
    private static int numAj = Integer.reverse(0);
    private static int codeC = 448 >>> 102 | 448 << -102;
    private static int seedG = -1 >>> 133 | -1 << -133;
    private static long errorArgCount = Long.reverse(-5432568017043802218L);
    private static int numAn = Integer.reverse(268435456);
    private static long keyAo = Long.reverse(3070228079431694230L);
    private static long keyAp = Long.reverse(-7061644215716937728L);
    private static int numAq = Integer.reverse(0);
    private static int numAr = Integer.reverse(-1879048192);
    private static long keyAs = Long.reverse(3070228079431694230L);
    private static long lookupNoticeMask = Long.reverse(-7061644215716937728L);
    private static int numAu = 0 >>> 55 | 0 << -55;
    private static int numAv = Integer.reverse(-2147483648);
    private static int numAw = (1073741825 >>> 253 | 1073741825 << -253) & ~0;
    private static long keyAx = Long.reverse(3070228079431694230L);
    private static long keyAy = Long.reverse(-7061644215716937728L);
    private static int numAz = Integer.reverse(0);
    private static int numBa = 22 >>> 129 | 22 << -129;
    private static long keyBb = Long.reverse(-5432568017043802218L);
    private static int numBc = Integer.reverse(805306368);
    private static int numBd = -1 >>> 183 | -1 << -183;
    private static long keyBe = Long.reverse(-5432568017043802218L);
    private static int numBf = Integer.reverse(0);
    private static int numBg = (851968 >>> 176 | 851968 << -176) & ~0;
    private static long keyBh = Long.reverse(3070228079431694230L);
    private static long keyBi = Long.reverse(-7061644215716937728L);
    private static int numBj = Integer.reverse(0);
    private static int numBk = (56 >>> 34 | 56 << -34) & ~0;
    private static long keyBl = Long.reverse(3070228079431694230L);
    private static long keyBm = Long.reverse(-7061644215716937728L);
    private static int numBn = 67108864 >>> 57 | 67108864 << -57;
    private static int numBo = 0 >>> 87 | 0 << -87;
    private static int numBp = 1073741824 >>> 190 | 1073741824 << -190;
    private static int numBq = 0 >>> 79 | 0 << -79;
    private static int numBr = 7864320 >>> 211 | 7864320 << -211;
    private static long numBs = Long.reverse(-5432568017043802218L);
    private static int numBt = Integer.reverse(-1073741824);
    private static int numBu = (0 >>> 13 | 0 << -13) & ~0;
    private static int numBv = Integer.reverse(-2147483648);
    private static int numBw = Integer.reverse(1073741824);
    private static int numBx = Integer.reverse(-2147483648);
    private static int numBy = 0 >>> 51 | 0 << -51;
    private static int seedI = Integer.reverse(0);
    private static float ratioCa = Float.intBitsToFloat((16752 >>> 48 | 16752 << -48) & ~0);
    private static float ratioCb = Float.intBitsToFloat(Integer.reverse(514));
    private static int numCc = 1073741824 >>> 122 | 1073741824 << -122;
    private static long keyCd = Long.reverse(3070228079431694230L);
    private static long keyCe = Long.reverse(-7061644215716937728L);
    private static int numCf = (-2147483647 >>> 95 | -2147483647 << -95) & ~0;
    private static int numCg = (0 >>> 184 | 0 << -184) & ~0;
    private static int numCh = 65536 >>> 144 | 65536 << -144;
    private static int numCi = Integer.reverse(1073741824);
    private static int numCj = (69632 >>> 172 | 69632 << -172) & ~0;
    private static long keyCk = Long.reverse(3070228079431694230L);
    private static long keyCl = Long.reverse(-7061644215716937728L);
    private static int numCm = Integer.reverse(0);
    private static int cachedCount = Integer.reverse(1207959552);
    private static long keyCo = Long.reverse(-5432568017043802218L);
    private static int numCp = 16384 >>> 141 | 16384 << -141;
    private static int numCq = Integer.reverse(-939524096);
    private static long keyCr = Long.reverse(3070228079431694230L);
    private static long keyCs = Long.reverse(-7061644215716937728L);
    private static int numCt = 0 >>> 73 | 0 << -73;
    private static int numCu = 640 >>> 229 | 640 << -229;
    private static int numCv = Integer.reverse(-1);
    private static long keyCw = Long.reverse(-5432568017043802218L);
    private static int numCx = Integer.reverse(-1476395008);
    private static int numCy = (-1 >>> 165 | -1 << -165) & ~0;
    private static long keyCz = Long.reverse(-5432568017043802218L);
    private static int numDa = Integer.reverse(1744830464);
    private static long keyDb = Long.reverse(3070228079431694230L);
    private static long keyDc = Long.reverse(-7061644215716937728L);
    private static int numDd = Integer.reverse(-402653184);
    private static long keyDe = Long.reverse(-5432568017043802218L);
    private static int numDf = Integer.reverse(402653184);
    private static int numDg = (-1 >>> 189 | -1 << -189) & ~0;
    private static long keyDh = Long.reverse(-5432568017043802218L);
    private static int numDi = Integer.reverse(0);
    private static int numDj = -1 >>> 107 | -1 << -107;
    private static int numDk = Integer.reverse(-1073741824);
    private static int numDl = Integer.reverse(1073741824);
    private static int numDm = Integer.reverse(0);
    private static int numDn = Integer.reverse(-2147483648);
    private static int numDo = 15872 >>> 233 | 15872 << -233;
    private static int numDp = Integer.reverse(-134217728);
    private static int numDq = Integer.reverse(0);
    private static int numDr = Integer.reverse(1073741824);
    private static int numDs = Integer.reverse(-2147483648);
    private static int numDt = Integer.reverse(-1073741824);
    private static int numDu = Integer.reverse(0);
    private static int numDv = 409600 >>> 142 | 409600 << -142;
    private static int numDw = (-1 >>> 103 | -1 << -103) & ~0;
    private static long keyDx = Long.reverse(-5432568017043802218L);
    private static int numDy = (64 >>> 102 | 64 << -102) & ~0;
    private static int numDz = (3407872 >>> 145 | 3407872 << -145) & ~0;
    private static long keyEa = Long.reverse(-5432568017043802218L);
    private static int numEb = 268435456 >>> 27 | 268435456 << -27;
    private static int numEc = Integer.reverse(-671088640);
    private static long keyEd = Long.reverse(3070228079431694230L);
    private static long keyEe = Long.reverse(-7061644215716937728L);
    private static int numEf = Integer.reverse(-1073741824);
    private static int numEg = (0 >>> 205 | 0 << -205) & ~0;
    private static int numEh = 234881024 >>> 119 | 234881024 << -119;
    private static long keyEi = Long.reverse(3070228079431694230L);
    private static long keyEj = Long.reverse(-7061644215716937728L);
    private static int syncFlagA = Integer.reverse(-2147483648);
    private static int syncFlagB = Integer.reverse(-1207959552);
    private static long keyEm = Long.reverse(3070228079431694230L);
    private static long keyEn = Long.reverse(-7061644215716937728L);
    private static int numEo = (-2147483648 >>> 190 | -2147483648 << -190) & ~0;
    private static int numEp = (122880 >>> 44 | 122880 << -44) & ~0;
    private static long keyEq = Long.reverse(3070228079431694230L);
    private static long keyEr = Long.reverse(-7061644215716937728L);

    static {
        decryptedCache = new String[numDo];
        encryptedStrings = new String[numDp];
        initEncryptedStrings();
        arrayLenA = numDq;
        indexE = numDr;
        objIndexA = numDs;
        aliasList = Arrays.asList(stringSite0(numDv & numDw, keyDx), stringSite1(numDz, keyEa), stringSite2(numEc, keyEd ^ keyEe));
        labelList = Arrays.asList(stringSite3(numEh, keyEi ^ keyEj), stringSite4(syncFlagB, keyEm ^ keyEn), stringSite5(numEp, keyEq ^ keyEr));
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 7632809341328152916L;
            long key = cipherSeed ^ 0xEE818750D9E3CE16L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int c = 0; c < 0x1; c = c + 0x1) {
                switch (c) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PremiumLoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, (Class<?>[]) new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, (Class<?>[]) new Class<?>[] {int.class, long.class});
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
