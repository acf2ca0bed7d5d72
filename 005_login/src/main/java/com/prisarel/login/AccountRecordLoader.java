package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecordLoader extends SqlRecordLoader {

    @Override
    protected void executeStatement(ConfigSource source) {
        String type = source.read(typeKey(modeKey, keyMaskV ^ argIndexI), typeFallback(warnBudget, dispatchMillis));
        if (unsupportedType(pongMillis, serverMillis ^ syncMillis).equals(type)) {
            throw new UnsupportedOperationException(unsupportedMessage(passwordMaxLength, backupMillis ^ sessionTimeout));
        } else if (fileType(historyMillis, bitCount).equals(type)) {

            File file = new File(getPath(), fileName(beatMillis, tickMillis ^ burstMillis));
            defaultMessages = PropertiesFileLoader.create(plugin, file, new Properties());

        } else {
            String hostname = source.read(hostnameKey(tockMillis, waitMillis), hostnameFallback(colCount & keyCount, slotCount));
            String port = source.readTrimmed(portKey(pingMillis, clockSkew));
            String databaseName = source.readTrimmed(databaseNameKey(vaultMillis, chunkCount ^ cooldownSeconds));
            String properties = source.readTrimmed(propertiesKey(beatWindow, expireMillis));
            defaultMessages = DatabaseConfigurator.createDefault(plugin, LoginEntry.create(hostname, port, databaseName, properties, new Properties(), context.instance.current()));
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) {
        try {
            JSONObject jsonObject = new JSONObject(resultSet.getString(dataColumn(rowCount, restoreMillis)));
            argCountE = jsonObject.getString(nameKey(tempCount, callCount ^ shiftA));

            long expire = jsonObject.getLong(expireKey(limitA, offsetA));
            long cachedAt = jsonObject.has(cachedAtCheckKey(countA & countC, seedI)) ? jsonObject.getLong(cachedAtKey(countB & limitC, lengthB)) : System.currentTimeMillis();
            boolean premium = jsonObject.getBoolean(premiumKey(sizeA, lengthA));

            String elytraToken = jsonObject.has(elytraTokenCheckKey(sizeC, seedH ^ seedE)) ? jsonObject.getString(elytraTokenKey(sizeB, limitB)) : null;
            String tokenOverride = jsonObject.has(tokenOverrideCheckKey(shiftC, seedF ^ lengthC)) ? jsonObject.getString(tokenOverrideKey(shiftB, seedB ^ seedD)) : null;

            String defaultFallback = tokenOverride == null ? null : fallbackPrefix(seedC, seedG) + (tokenOverride);
            Consumer<AuthSession> onInsert = authSession -> authSession.store(expire, cachedAt);
            if (premium) {
                loadPremiumAccount(argCountE, defaultFallback, elytraToken, null, null, onInsert);
            } else {
                loadAccount(argCountE, defaultFallback, elytraToken, null, onInsert);
            }

        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public AccountRecordLoader(PluginHost2 plugin) {
        super(plugin, LoaderConstants.defaults, loaderName(flagIndexB, seedA ^ errorKeyC), loaderLabel(activeSlots, commandMillis));
    }

    private static long tickMillis;
    private static long errorKeyC;
    private static long bitCount;
    private static long lengthA;
    private static long lengthB;
    private static long lengthC;
    private static int passwordMaxLength;
    private static int warnBudget;
    private static long shiftA;
    private static int shiftB;
    private static long expireMillis;
    private static int tockMillis;
    private static long waitMillis;
    private static int hashRounds;
    private static long backupMillis;
    private static long dispatchMillis;
    private static int beatMillis;
    private static long clockSkew;
    private static String[] bufferSizeA;
    private static long offsetA;
    private static long seedA;
    private static long seedB;
    private static long chunkCount;
    private static int vaultMillis;
    private static long slotCount;
    private static long cooldownSeconds;
    private static int seedC;
    private static int flagIndexB;
    private static long argIndexI;
    private static int shiftC;
    private static int poolSize;
    private static long serverMillis;
    private static long callCount;
    private static int limitA;
    private static long sessionTimeout;
    private static int activeSlots;
    private static int tempCount;
    private static long limitB;
    private static int colCount;
    private static long restoreMillis;
    private static int limitC;
    private static long burstMillis;
    private static int sizeA;
    private static int sizeB;
    private static int keyCount;
    private static long seedD;
    private static long seedE;
    private static long keyMaskV;
    private static int pongMillis;
    private static int countA;
    private static String[] flagIndexD;
    private static long syncMillis;
    private static int rowCount;
    private static long commandMillis;
    private static long seedF;
    private static long keyMaskB;
    private static long seedG;
    private static int beatWindow;
    private static int modeKey;
    private static int pingMillis;
    private static int historyMillis;
    private static int countB;
    private static long seedH;
    private static long seedI;
    private static int countC;
    private static int sizeC;

    static {
        flagIndexB = 0;
        seedA = Long.reverse(-3219311435927770498L);
        errorKeyC = Long.reverse(5476377146882523136L);
        activeSlots = 16777216 >>> 216 | 16777216 << -216;
        commandMillis = Long.reverse(-6966306325900023170L);
        modeKey = 256 >>> 231 | 256 << -231;
        keyMaskV = Long.reverse(-3219311435927770498L);
        argIndexI = Long.reverse(5476377146882523136L);
        warnBudget = (768 >>> 232 | 768 << -232) & ~0;
        dispatchMillis = Long.reverse(-6966306325900023170L);
        pongMillis = Integer.reverse(536870912);
        serverMillis = Long.reverse(-3219311435927770498L);
        syncMillis = Long.reverse(5476377146882523136L);
        passwordMaxLength = Integer.reverse(-1610612736);
        backupMillis = Long.reverse(-3219311435927770498L);
        sessionTimeout = Long.reverse(5476377146882523136L);
        historyMillis = Integer.reverse(1610612736);
        bitCount = Long.reverse(-6966306325900023170L);
        beatMillis = Integer.reverse(-536870912);
        tickMillis = Long.reverse(-3219311435927770498L);
        burstMillis = Long.reverse(5476377146882523136L);
        tockMillis = Integer.reverse(268435456);
        waitMillis = Long.reverse(-6966306325900023170L);
        colCount = Integer.reverse(-1879048192);
        keyCount = -1 >>> 247 | -1 << -247;
        slotCount = Long.reverse(-6966306325900023170L);
        pingMillis = 671088640 >>> 250 | 671088640 << -250;
        clockSkew = Long.reverse(-6966306325900023170L);
        vaultMillis = Integer.reverse(-805306368);
        chunkCount = Long.reverse(-3219311435927770498L);
        cooldownSeconds = Long.reverse(5476377146882523136L);
        beatWindow = Integer.reverse(805306368);
        expireMillis = Long.reverse(-6966306325900023170L);
        rowCount = Integer.reverse(-1342177280);
        restoreMillis = Long.reverse(-6966306325900023170L);
        tempCount = Integer.reverse(1879048192);
        callCount = Long.reverse(-3219311435927770498L);
        shiftA = Long.reverse(5476377146882523136L);
        limitA = Integer.reverse(-268435456);
        offsetA = Long.reverse(-6966306325900023170L);
        countA = 1024 >>> 38 | 1024 << ~38 + 1;
        countC = (-1 >>> 55 | -1 << -55) & ~0;
        seedI = Long.reverse(-6966306325900023170L);
        countB = Integer.reverse(-2013265920);
        limitC = Integer.reverse(-1);
        lengthB = Long.reverse(-6966306325900023170L);
        sizeA = (4608 >>> 168 | 4608 << ~168 + 1) & ~0;
        lengthA = Long.reverse(-6966306325900023170L);
        sizeC = Integer.reverse(-939524096);
        seedH = Long.reverse(-3219311435927770498L);
        seedE = Long.reverse(5476377146882523136L);
        sizeB = Integer.reverse(671088640);
        limitB = Long.reverse(-6966306325900023170L);
        shiftC = -1476395008 >>> 59 | -1476395008 << -59;
        seedF = Long.reverse(-3219311435927770498L);
        lengthC = Long.reverse(5476377146882523136L);
        shiftB = (46137344 >>> 149 | 46137344 << -149) & ~0;
        seedB = Long.reverse(-3219311435927770498L);
        seedD = Long.reverse(5476377146882523136L);
        seedC = Integer.reverse(-402653184);
        seedG = Long.reverse(-6966306325900023170L);
        poolSize = Integer.reverse(402653184);
        hashRounds = Integer.reverse(402653184);
        bufferSizeA = new String[poolSize];
        flagIndexD = new String[hashRounds];
        try {
            keyMaskB = 9102957931941153483L;
            long k = keyMaskB ^ 0x4de330c03f18ec4cL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((k << (i * 8)) >>> 56);
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int iterations = 1;
            for (int i = 0; i < iterations; i++) {
                switch (i) {
                    case 0:
                        flagIndexD[0] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[1] = StringDecoder7.F("", (byte) 0x6d, 70);
                        flagIndexD[2] = StringDecoder7.F("", (byte) 0x6d, 70);
                        flagIndexD[3] = StringDecoder7.F("", (byte) 0x6d, 70);
                        flagIndexD[4] = StringDecoder7.A("", (byte) 0x6d, 65);
                        flagIndexD[5] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[6] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[7] = StringDecoder7.C("", (byte) 0x6d, 67);
                        flagIndexD[8] = StringDecoder7.D("", (byte) 0x6d, 68);
                        flagIndexD[9] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[10] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[11] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[12] = StringDecoder7.C("", (byte) 0x6d, 67);
                        flagIndexD[13] = StringDecoder7.F("", (byte) 0x6d, 70);
                        flagIndexD[14] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[15] = StringDecoder7.A("", (byte) 0x6d, 65);
                        flagIndexD[16] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[17] = StringDecoder7.D("", (byte) 0x6d, 68);
                        flagIndexD[18] = StringDecoder7.D("", (byte) 0x6d, 68);
                        flagIndexD[19] = StringDecoder7.D("", (byte) 0x6d, 68);
                        flagIndexD[20] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[21] = StringDecoder7.A("", (byte) 0x6d, 65);
                        flagIndexD[22] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[23] = StringDecoder7.C("", (byte) 0x6d, 67);
                        break;

                    case 1:
                        flagIndexD[0] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[1] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[2] = StringDecoder7.D("", (byte) 0x6d, 68);
                        flagIndexD[3] = StringDecoder7.C("", (byte) 0x6d, 67);
                        flagIndexD[4] = StringDecoder7.A("", (byte) 0x6d, 65);
                        flagIndexD[5] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[6] = StringDecoder7.D("", (byte) 0x6d, 68);
                        flagIndexD[7] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[8] = StringDecoder7.F("", (byte) 0x6d, 70);
                        flagIndexD[9] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[10] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[11] = StringDecoder7.A("", (byte) 0x6d, 65);
                        flagIndexD[12] = StringDecoder7.A("", (byte) 0x6d, 65);
                        flagIndexD[13] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[14] = StringDecoder7.D("", (byte) 0x6d, 68);
                        flagIndexD[15] = StringDecoder7.C("", (byte) 0x6d, 67);
                        flagIndexD[16] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[17] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[18] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[19] = StringDecoder7.B("", (byte) 0x6d, 66);
                        flagIndexD[20] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[21] = StringDecoder7.C("", (byte) 0x6d, 67);
                        flagIndexD[22] = StringDecoder7.E("", (byte) 0x6d, 69);
                        flagIndexD[23] = StringDecoder7.A("", (byte) 0x6d, 65);
                        break;

                    case 2:
                        flagIndexD[0] = StringDecoder7.D("", (byte) 0x6d, 68);
                        break;

                    case 4:
                        flagIndexD[0] = StringDecoder7.F("", (byte) 0x6d, 70);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static String a(int index, long k0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k0 = k0 ^ 0x32L;
        long k = k0 ^ 0x4de330c03f18ec4cL;
        if (bufferSizeA[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory keyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x7a, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((k << (i * 8)) >>> 56);
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            bufferSizeA[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(flagIndexD[index])), StandardCharsets.UTF_8);
        }
        return bufferSizeA[index];
    }

    // Links a call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 95, 66),
                            AccountRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67) + name
                    + StringDecoder7.D("", (byte) 95, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following links its own call site once and then invokes the linked target.
    private static String typeKey(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
                                .findStatic(AccountRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String typeFallback(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedType(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fileType(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fileName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostnameKey(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostnameFallback(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portKey(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String databaseNameKey(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String propertiesKey(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String dataColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameKey(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String expireKey(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cachedAtCheckKey(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cachedAtKey(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String premiumKey(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String elytraTokenCheckKey(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String elytraTokenKey(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tokenOverrideCheckKey(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tokenOverrideKey(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loaderName(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loaderLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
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
