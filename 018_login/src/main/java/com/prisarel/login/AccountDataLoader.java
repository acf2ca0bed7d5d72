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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class AccountDataLoader {
    private static long fileKeyLow;
    private static long fileKeyHigh;
    private static long saltLow;
    private static int flagMask;
    private static int stateCode;
    private static long hashSeedLow;
    private static int pageBits;
    private static long hashSeedHigh;
    private static int retryLimit;
    private PersistentByteStore store;
    private static int headerMagic;
    private static long pageKeyHigh;
    private static int pageFlags;
    private static int readMask;
    private static String[] encryptedStrings;
    private static int writeMask;
    private static long versionLow;
    private static long versionHigh;
    private static int allBitsMask;
    private static long recordKeyLow;
    private static int defaultFormat;
    private static long recordKeyHigh;
    private static int pendingSave;
    private static int dirFlags;
    private static int lineMask;
    private static long nameKeyHigh;
    private static long nameKeyLow;
    private static long errorKeyHigh;
    private static int zeroBits;
    private static long nameKeyMid;
    private static int dirMask;
    @Getter
    private final CacheFileSync settings;
    private static int fileSuffixMask;
    private static long errorKeyLow;
    private static long headerKeyHigh;
    private static long errorCodeLow;
    private static int retryDelay;
    private static long pageKeyLow;
    private static int saveMode;
    private static long dirKeyHigh;
    private static long checksumLow;
    private static int dirKeyLow;
    private static int checksumMask;
    private static long headerKeyLow;
    private static int dirMode;
    private static long seedKey;
    private static int lengthMask;
    private static int checksumHigh;
    private static int nameMask;
    private static long lineKeyLow;
    private static int lineKeyMid;
    private static long lineKeyHigh;
    private static int bitShift;
    private static int headerSizeMask;
    private static long valueKeyHigh;
    private static long valueKeyLow;
    private static String[] decryptedStrings;
    private static int tableMask;
    private static long tableKeyLow;
    private static int tableFlags;
    private static long tableKeyHigh;
    private static long closeMask;
    private static int nullMarker;

    static {
        allBitsMask = -1;
        lineKeyLow = Long.reverse(-1138108777272781616L);
        dirMode = 1;
        lineKeyHigh = Long.reverse(-4020412538789899056L);
        dirKeyHigh = Long.reverse(4035225266123964416L);
        dirFlags = 2;
        versionLow = Long.reverse(-4020412538789899056L);
        tableKeyLow = Long.reverse(4035225266123964416L);
        nameMask = 3;
        tableKeyHigh = Long.reverse(-4020412538789899056L);
        pageKeyHigh = Long.reverse(4035225266123964416L);
        pendingSave = 0;
        dirKeyLow = 4;
        recordKeyHigh = Long.reverse(-4020412538789899056L);
        nameKeyLow = Long.reverse(4035225266123964416L);
        saveMode = 5;
        versionHigh = Long.reverse(-1138108777272781616L);
        pageFlags = 6;
        errorCodeLow = Long.reverse(-4020412538789899056L);
        errorKeyHigh = Long.reverse(4035225266123964416L);
        dirMask = 7;
        hashSeedLow = Long.reverse(-4020412538789899056L);
        errorKeyLow = Long.reverse(4035225266123964416L);
        nullMarker = 1;
        checksumHigh = 8;
        pageKeyLow = Long.reverse(-4020412538789899056L);
        fileKeyHigh = Long.reverse(4035225266123964416L);
        tableMask = 9;
        readMask = -1;
        saltLow = Long.reverse(-1138108777272781616L);
        checksumMask = 10;
        checksumLow = Long.reverse(-4020412538789899056L);
        hashSeedHigh = Long.reverse(4035225266123964416L);
        tableFlags = 11;
        fileKeyLow = Long.reverse(-1138108777272781616L);
        retryLimit = 1;
        fileSuffixMask = 12;
        nameKeyMid = Long.reverse(-4020412538789899056L);
        nameKeyHigh = Long.reverse(4035225266123964416L);
        defaultFormat = -1;
        flagMask = 13;
        writeMask = -1;
        headerKeyLow = Long.reverse(-1138108777272781616L);
        stateCode = 0;
        lengthMask = 14;
        closeMask = Long.reverse(-1138108777272781616L);
        bitShift = 1;
        pageBits = 15;
        recordKeyLow = Long.reverse(-4020412538789899056L);
        valueKeyHigh = Long.reverse(4035225266123964416L);
        retryDelay = 1;
        headerMagic = 16;
        valueKeyLow = Long.reverse(-4020412538789899056L);
        headerKeyHigh = Long.reverse(4035225266123964416L);
        lineKeyMid = 1;
        headerSizeMask = 17;
        lineMask = 17;
        decryptedStrings = new String[headerSizeMask];
        encryptedStrings = new String[lineMask];

        initStrings();
    }

    public PersistentByteStore getStore() {
        return this.store;
    }

    public AccountDataLoader(PluginFacade<?> plugin) {
        this.settings = new CacheFileSync(plugin);
        File folder = plugin.getFolder();
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.warn(stringSite0(zeroBits & allBitsMask, lineKeyLow));
            return;
        }
        File dir = new File(folder, stringSite1(dirMode, lineKeyHigh ^ dirKeyHigh));
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.warn(stringSite2(dirFlags, versionLow ^ tableKeyLow));
            return;
        }
        String name = plugin.getName2();
        File file = new File(dir, name.toLowerCase(Locale.ENGLISH) + stringSite3(nameMask, tableKeyHigh ^ pageKeyHigh));
        this.store = new PersistentByteStore(name, file);
        int pending = pendingSave;

        // Move old entries to their new keys
        if (this.store.contains(stringSite4(dirKeyLow, recordKeyHigh ^ nameKeyLow))) {
            this.store.putBytes(stringSite5(saveMode, versionHigh), this.store.getBytes(stringSite6(pageFlags, errorCodeLow ^ errorKeyHigh)));
            this.store.remove(stringSite7(dirMask, hashSeedLow ^ errorKeyLow));
            pending = nullMarker;
        }

        if (this.store.contains(stringSite8(checksumHigh, pageKeyLow ^ fileKeyHigh))) {
            this.store.putBytes(stringSite9(readMask & tableMask, saltLow), this.store.getBytes(stringSite10(checksumMask, checksumLow ^ hashSeedHigh)));
            this.store.remove(stringSite11(tableFlags, fileKeyLow));
            pending = retryLimit;
        }

        // Convert a stored text option into its enum ordinal
        String method = this.store.getString(stringSite12(fileSuffixMask, nameKeyMid ^ nameKeyHigh));
        if (method != null) {
            int code = defaultFormat;
            switch (method.hashCode()) {
                case -892499141:
                    if (method.equals(stringSite13(writeMask & flagMask, headerKeyLow)))
                        code = stateCode;
                    break;
                case -224813765:
                    if (method.equals(stringSite14(lengthMask, closeMask)))
                        code = bitShift;
                    break;
            }

            switch (code) {
                case 0:
                    this.store.putByte(stringSite15(pageBits, recordKeyLow ^ valueKeyHigh), (byte) ActionCode.PRIMARY.ordinal());
                    pending = retryDelay;
                    break;
                case 1:
                    this.store.putByte(stringSite16(headerMagic, valueKeyLow ^ headerKeyHigh), (byte) ActionCode.SECONDARY.ordinal());
                    pending = lineKeyMid;
                    break;
            }
        }

        if (pending != 0)
            this.store.save();
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            seedKey = 804850668077919251L;
            long k = seedKey ^ 0x3cddbc1429e607deL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);

            for(int i = 1; i < 8; ++i) {
                key[i] = (byte) (k << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            int count = 1;

            for(int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    // Links each string call site to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(
                    caller.findStatic(
                            AccountDataLoader.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 49, 69), AccountDataLoader.class.getClassLoader())
                    ).asType(invokedType)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68) + invokedName + StringDecoder7.F("", (byte) 49, 70) + invokedType.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = seed ^ 0x1cL ^ 0x3cddbc1429e607deL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (k << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String stringSite0(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountDataLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String stringSite1(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite2(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite3(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite4(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite5(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite6(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite7(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite8(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite9(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite10(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite11(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite12(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite13(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite14(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite15(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite16(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Holds each linked call site, or the error from linking it
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(18);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error err) {
                throw err;
            } catch (Throwable trouble) {
                throw new BootstrapMethodError(trouble);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable trouble) {
                throw new BootstrapMethodError(trouble);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
