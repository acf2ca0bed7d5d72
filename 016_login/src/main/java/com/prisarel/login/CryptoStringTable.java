package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoStringTable extends AbstractCommand {
    private static long stringsSize = Long.reverse(2983345756057839904L);
    private static long site10Seed = Long.reverse(2983345756057839904L);
    private static long ensureFlagA = Long.reverse(-7969408537707206368L);
    private static long site11Seed = Long.reverse(-7969408537707206368L);
    private static int argCountH = (0 >>> 246 | 0 << (~246+1)) & ~0;
    private static long loadedFlagB = Long.reverse(456833887201394688L);
    private static long site13Seed = Long.reverse(2983345756057839904L);
    private static long keyLongJ = Long.reverse(2983345756057839904L);
    private static int argCountB = Integer.reverse(0);
    private static int site17Mask = (-1 >>> 227 | -1 << (-227)) & ~0;
    private static int keyMaskC = 1024 >>> 73 | 1024 << (~73+1);
    private static long site18Xor = Long.reverse(-5188146770730811392L);
    private static int site23Key = Integer.reverse(402653184);
    private static int keyArgIndex = Integer.reverse(1073741824);
    private static int site22Key = (1879048193 >>> 252 | 1879048193 << (~252+1)) & ~0;
    private static int argSlotD = Integer.reverse(0);
    private static int site21Mask = -1 >>> 204 | -1 << (~204+1);
    private static int reloadResultB = Integer.reverse(-1073741824);
    private static long site16Seed = Long.reverse(-7969408537707206368L);
    private static int site13Mask = (-1 >>> 180 | -1 << (~180+1)) & ~0;
    private static long containsFlagA = Long.reverse(-5188146770730811392L);
    private static long site24Seed = Long.reverse(2983345756057839904L);
    private static long saveResultA = Long.reverse(-5188146770730811392L);
    private static long site19Xor = Long.reverse(-5188146770730811392L);
    private static long site16Xor = Long.reverse(-5188146770730811392L);
    private static int maskY = Integer.reverse(-2147483648);
    private static int reloadFlag = Integer.reverse(0);
    private static long site15Seed = Long.reverse(2983345756057839904L);
    private static long site21Seed = Long.reverse(2983345756057839904L);
    private static int keyLowA = (1536 >>> 73 | 1536 << (~73+1)) & ~0;
    private static long site11Xor = Long.reverse(-5188146770730811392L);
    private static int maskZ = 8192 >>> 203 | 8192 << (~203+1);
    private static int argCountG = Integer.reverse(0);
    private static int existsFlagA = Integer.reverse(Integer.MIN_VALUE);
    private static int keyCodeA = 2048 >>> 11 | 2048 << (-11);
    private static int keyMaskA = Integer.reverse(0);
    private static int containsFlagC = 8192 >>> 10 | 8192 << (~10+1);
    private static long site20Xor = Long.reverse(-5188146770730811392L);
    private static int site24Key = 200 >>> 227 | 200 << (~227+1);
    private static int deleteResultA = (2048 >>> 235 | 2048 << (~235+1)) & ~0;
    private static int site17Key = 18874368 >>> 212 | 18874368 << (~212+1);
    private static long site17Seed = Long.reverse(2983345756057839904L);
    private static long keyLongG = Long.reverse(-7969408537707206368L);
    private static long site12Xor = Long.reverse(-5188146770730811392L);
    private static int site10Key = 88 >>> 163 | 88 << (~163+1);
    private static int site13Key = Integer.reverse(1879048192);
    private static int minArgs = Integer.reverse(-1073741824);
    private static long deleteResultC = Long.reverse(-5188146770730811392L);
    private static long keyLongH = Long.reverse(-5188146770730811392L);
    private static int site19Key = Integer.reverse(671088640);
    private static long keyLongE = Long.reverse(-7969408537707206368L);
    private static long site14Seed = Long.reverse(-7969408537707206368L);
    private static int site21Key = Integer.reverse(1744830464);
    private static long keyLongD = Long.reverse(-5188146770730811392L);
    private static int secondsPrecision = Integer.reverse(1073741824);
    private static int fileLoadFlag = Integer.reverse(0);
    private static int keyMaskB = 0 >>> 225 | 0 << (-225);
    private static long keyCodeD = Long.reverse(-7969408537707206368L);
    private static long deleteResultB = Long.reverse(-7969408537707206368L);
    private static long site22Seed = Long.reverse(2983345756057839904L);
    private static int site20Key = 84 >>> 34 | 84 << (-34);
    private static int decryptedSize = Integer.reverse(1476395008);
    private static int keyCodeB = Integer.reverse(0);
    private long keyLongA;
    private static int loadedFlagA = 28672 >>> 204 | 28672 << (-204);
    private static long containsFlagB = Long.reverse(2983345756057839904L);
    private static long site19Seed = Long.reverse(-7969408537707206368L);
    private static long site23Xor = Long.reverse(-5188146770730811392L);
    private static long keyCodeC = Long.reverse(-7969408537707206368L);
    private static long maskG = Long.reverse(-5188146770730811392L);
    private static int keyLongF = Integer.reverse(-1610612736);
    private static int deleteCodeA = (3584 >>> 169 | 3584 << (-169)) & ~0;
    private static int delayScale = (5400 >>> 188 | 5400 << (-188)) & ~0;
    private static int delayUnit = Integer.reverse(398458880);
    private static int hitCount = (0 >>> 203 | 0 << (-203)) & ~0;
    private static int site18Key = Integer.reverse(-939524096);
    private static long site14Xor = Long.reverse(-5188146770730811392L);
    private static long site12Seed = Long.reverse(-7969408537707206368L);
    private static int keyLongC = 49152 >>> 45 | 49152 << (-45);
    private static int argCountC = 32 >>> 101 | 32 << (~101+1);
    private static int site22Mask = Integer.reverse(-1);
    private static int site11Key = 3145728 >>> 146 | 3145728 << (~146+1);
    private static int site14Key = 125829120 >>> 55 | 125829120 << (-55);
    private static int site15Key = 16777216 >>> 180 | 16777216 << (-180);
    private static long site23Seed = Long.reverse(-7969408537707206368L);
    private static int argCountF = (1048576 >>> 180 | 1048576 << (~180+1)) & ~0;
    private static int argCountE = Integer.reverse(0);
    private static long site20Seed = Long.reverse(-7969408537707206368L);
    private static int site16Key = Integer.reverse(-2013265920);
    private static int encodedSize = 13631488 >>> 115 | 13631488 << (~115+1);
    private static int keyCodeE = (1152 >>> 103 | 1152 << (~103+1)) & ~0;
    private static int keyLongI = Integer.reverse(-1);
    private static int keyCodeF = Integer.reverse(1342177280);
    private static int site12Key = Integer.reverse(-1342177280);
    private static long site18Seed = Long.reverse(-7969408537707206368L);
    private static long file = 330170117962819209L;
    private static long keyLongB = Long.reverse(-5188146770730811392L);
    private static int cacheSize = Integer.reverse(-1);
    private static int value = Integer.reverse(Integer.MIN_VALUE);
    private static int site24Mask = Integer.reverse(-1);
    private static int countThreshold = 16777216 >>> 56 | 16777216 << (-56);
    private static long reloadResult = Long.reverse(-7969408537707206368L);
    private static int argSlotI = Integer.reverse(0);
    private static int cooldownArgIndex = (256 >>> 168 | 256 << (-168)) & ~0;
    private static long deleteCodeB = Long.reverse(-5188146770730811392L);
    private static int ensureDefault = (2048 >>> 202 | 2048 << (~202+1)) & ~0;
    private static long createdResult = Long.reverse(-7969408537707206368L);
    private static String[] decryptedCache = new String[decryptedSize];
    private static String[] fileDefaultFlag = new String[encodedSize];
    static {
        initStrings();
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CryptoStringTable.class, new String((byte[]) new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67), CryptoStringTable.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 103, 67) + name + StringDecoder7.A("", (byte) 103, 65) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            long key2 = file ^ 0x22b3e951e111d5f5L;
            String string = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(string);
            String string2 = new String(new byte[]{}, StandardCharsets.UTF_8);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(string2);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key2 << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0: {
                        fileDefaultFlag[0] = StringDecoder7.A("", (byte)91, 65);
                        fileDefaultFlag[1] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[2] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[3] = StringDecoder7.A("", (byte)91, 65);
                        fileDefaultFlag[4] = StringDecoder7.F("", (byte)91, 70);
                        fileDefaultFlag[5] = StringDecoder7.A("", (byte)91, 65);
                        fileDefaultFlag[6] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[7] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[8] = StringDecoder7.F("", (byte)91, 70);
                        fileDefaultFlag[9] = StringDecoder7.B("", (byte)91, 66);
                        fileDefaultFlag[10] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[11] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[12] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[13] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[14] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[15] = StringDecoder7.F("", (byte)91, 70);
                        fileDefaultFlag[16] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[17] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[18] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[19] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[20] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[21] = StringDecoder7.F("", (byte)91, 70);
                        fileDefaultFlag[22] = StringDecoder7.B("", (byte)91, 66);
                        fileDefaultFlag[23] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[24] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[25] = StringDecoder7.C("", (byte)91, 67);
                        break;
                    }
                    case 1: {
                        fileDefaultFlag[0] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[1] = StringDecoder7.A("", (byte)91, 65);
                        fileDefaultFlag[2] = StringDecoder7.F("", (byte)91, 70);
                        fileDefaultFlag[3] = StringDecoder7.C("", (byte)91, 67);
                        fileDefaultFlag[4] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[5] = StringDecoder7.B("", (byte)91, 66);
                        fileDefaultFlag[6] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[7] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[8] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[9] = StringDecoder7.A("", (byte)91, 65);
                        fileDefaultFlag[10] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[11] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[12] = StringDecoder7.B("", (byte)91, 66);
                        fileDefaultFlag[13] = StringDecoder7.B("", (byte)91, 66);
                        fileDefaultFlag[14] = StringDecoder7.A("", (byte)91, 65);
                        fileDefaultFlag[15] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[16] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[17] = StringDecoder7.A("", (byte)91, 65);
                        fileDefaultFlag[18] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[19] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[20] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[21] = StringDecoder7.B("", (byte)91, 66);
                        fileDefaultFlag[22] = StringDecoder7.D("", (byte)91, 68);
                        fileDefaultFlag[23] = StringDecoder7.F("", (byte)91, 70);
                        fileDefaultFlag[24] = StringDecoder7.E("", (byte)91, 69);
                        fileDefaultFlag[25] = StringDecoder7.C("", (byte)91, 67);
                        break;
                    }
                    case 2: {
                        fileDefaultFlag[0] = StringDecoder7.E("", (byte)91, 69);
                        break;
                    }
                    case 4: {
                        fileDefaultFlag[0] = StringDecoder7.F("", (byte)91, 70);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw CryptoStringTable.sneakyThrow(thrown);
        }
    }

    public CryptoStringTable(LoginContext loginContext) {
        super(loginContext, CryptoStringTable.decryptSite0(fileLoadFlag, ensureFlagA ^ keyLongB), CryptoStringTable.decryptSite1(value, reloadResult ^ saveResultA), keyCodeA != 0, keyMaskA != 0, new String[keyMaskB]);
    }

    @Override
    protected void doExecute(CommandSender2 sender, String[] args) {
        if (sender instanceof LoginPlayer) {
            MessageSender.send(sender, Message2.CONSOLE_ONLY, new Object[keyCodeB]);
            return;
        }
        if (args.length != keyMaskC && args.length != keyLowA) {
            Object[] usageArgs = new Object[existsFlagA];
            usageArgs[reloadFlag] = CryptoStringTable.decryptSite2(ensureDefault, createdResult ^ containsFlagA) + getName().toLowerCase(Locale.ENGLISH) + CryptoStringTable.decryptSite3(reloadResultB, keyCodeC ^ keyLongD);
            MessageSender.send(sender, Message2.USAGE, usageArgs);
            return;
        }
        Integer integer = NumberParser.parseInt(args[maskY]);
        if (integer == null || integer <= 0) {
            sender.sendMessage(CryptoStringTable.decryptSite25(maskZ, keyLongE ^ deleteCodeB) + args[deleteResultA]);
            return;
        }
        if (integer <= deleteCodeA) {
            sender.sendMessage(CryptoStringTable.decryptSite4(keyLongF, keyLongG ^ maskG));
            return;
        }
        synchronized (this) {
            // 1L marks a run in progress
            if (this.keyLongA == 1L) {
                sender.sendMessage(CryptoStringTable.decryptSite5(keyLongC, deleteResultB ^ deleteResultC));
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // the first call only warns and records the time; a repeat within the timeout goes on
            if (currentTimeMillis - this.keyLongA >= loadedFlagB) {
                sender.sendMessage(CryptoStringTable.decryptSite6(loadedFlagA, containsFlagB));
                sender.sendMessage(CryptoStringTable.decryptSite7(containsFlagC, keyCodeD ^ keyLongH));
                sender.sendMessage(CryptoStringTable.decryptSite8(keyCodeE & keyLongI, keyLongJ));
                sender.sendMessage(CryptoStringTable.decryptSite9(keyCodeF & cacheSize, stringsSize) + getName().toLowerCase(Locale.ENGLISH) + CryptoStringTable.decryptSite10(site10Key, site10Seed) + args[cooldownArgIndex] + CryptoStringTable.decryptSite11(site11Key, site11Seed ^ site11Xor));
                sender.sendMessage(CryptoStringTable.decryptSite12(site12Key, site12Seed ^ site12Xor));
                sender.sendMessage(CryptoStringTable.decryptSite13(site13Key & site13Mask, site13Seed));
                this.keyLongA = currentTimeMillis;
                return;
            }
            this.keyLongA = 1L;
        }
        TextBuilder textBuilder = new TextBuilder();
        boolean set = args.length >= minArgs && CryptoStringTable.decryptSite14(site14Key, site14Seed ^ site14Xor).equals(args[keyArgIndex]);
        long l = System.currentTimeMillis() - (long)integer * (long)delayScale * (long)delayUnit;
        try {
            int count = hitCount;
            if (set) {
                DatabaseBridge db = this.plugin.getEventManager().beginTransaction();
                String sql = String.format(CryptoStringTable.decryptSite15(site15Key, site15Seed), ConfigFlags.supplier.resolve(new Object[argCountB]), ProfileField.player.getName(), ProfileField.player.getName());
                Object[] params = new Object[argCountC];
                params[argSlotD] = l;
                count = (Integer)db.executeUpdate(sql, params).get();
            } else {
                AccountRepository accounts = this.plugin.getAuth();
                this.plugin.getTaskManager();
                DatabaseBridge db = this.plugin.getEventManager().beginTransaction();
                String sql = String.format(CryptoStringTable.decryptSite16(site16Key, site16Seed ^ site16Xor), ConfigFlags.supplier.resolve(new Object[argCountE]), ProfileField.sender.getName(), ProfileField.player.getName(), ProfileField.player.getName());
                Object[] params = new Object[argCountF];
                params[argSlotI] = l;
                try (StatementHolder statement = db.query(sql, params)) {
                    ResultSet resultSet = statement.getResultSet();
                    while (resultSet.next()) {
                        AccountRecord record = accounts.fromResultSet(resultSet);
                        if (record != null && accounts.isValid(record)) {
                            ++count;
                            continue;
                        }
                        MessageSender.send(sender, Message2.DATABASE_ERROR, new Object[argCountG]);
                        MessageSender.send(sender, BukkitSounds.NOTE_BASS);
                        return;
                    }
                }
            }
            sender.sendMessage(CryptoStringTable.decryptSite17(site17Key & site17Mask, site17Seed) + count + CryptoStringTable.decryptSite18(site18Key, site18Seed ^ site18Xor) + (count > countThreshold ? CryptoStringTable.decryptSite19(site19Key, site19Seed ^ site19Xor) : CryptoStringTable.decryptSite20(site20Key, site20Seed ^ site20Xor)) + CryptoStringTable.decryptSite21(site21Key & site21Mask, site21Seed));
            sender.sendMessage(CryptoStringTable.decryptSite22(site22Key & site22Mask, site22Seed));
            sender.sendMessage(CryptoStringTable.decryptSite23(site23Key, site23Seed ^ site23Xor) + textBuilder.format(TimeUnit.SECONDS, secondsPrecision) + CryptoStringTable.decryptSite24(site24Key & site24Mask, site24Seed));
        }
        catch (Exception e) {
            e.printStackTrace();
            MessageSender.send(sender, Message2.DATABASE_ERROR, new Object[argCountH]);
            MessageSender.send(sender, BukkitSounds.NOTE_BASS);
            return;
        }
        finally {
            synchronized (this) {
                this.keyLongA = 0L;
            }
        }
    }

    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 29L ^ 0x22b3e951e111d5f5L;
        String[] stringArray = decryptedCache;
        if (stringArray[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                String string = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(string);
                String string2 = new String(new byte[]{}, StandardCharsets.UTF_8);
                secretKeyFactory = SecretKeyFactory.getInstance(string2);
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)7, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(l2 << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            String[] stringArray2 = decryptedCache;
            byte[] byArray = Base64.getDecoder().decode(fileDefaultFlag[n]);
            stringArray2[n] = new String(cipher.doFinal(byArray), StandardCharsets.UTF_8);
        }
        return stringArray[n];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(0, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(CryptoStringTable.class, "", CryptoStringTable.bootstrapType());
                callSiteLinkage = CallSiteLinkage.store(1, handle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringType() {
        Class<?>[] classArray = new Class[2];
        classArray[0] = int.class;
        classArray[1] = long.class;
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptSite1(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(2, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(3, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(4, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(5, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite5(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(6, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite6(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(7, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite7(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(8, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite8(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(9, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite9(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(10, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite10(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(11, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite11(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(12, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite12(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(13, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite13(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(14, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite14(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(15, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite15(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(16, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite16(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(17, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite17(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(18, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite18(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(19, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite19(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(20, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite20(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(21, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite21(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(22, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite22(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(23, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite23(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(24, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite24(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(25, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String decryptSite25(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                CallSite callSite = (CallSite)CallSiteLinkage.createCallSite(CryptoStringTable.bootstrapHandle(), MethodHandles.lookup(), "", CryptoStringTable.stringType());
                callSiteLinkage = CallSiteLinkage.store(26, callSite, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage store(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(arguments[2])) {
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

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
