package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;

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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class LoaderSetup {

    @Getter private final ClassLoaderHolder loaderHolder;
    @Getter private final File directory;
    @Getter private StorageFile propertyStore;

    public LoaderSetup(Host<?> host) {
        try {
            directory = FileUtils.getCodeLocation(LoaderBootstrap.class);
        } catch (Exception exception) {
            throw new RuntimeException(stringSite0(locationErrorIndex, locationErrorSeed ^ locationErrorMask), exception);
        }

        loaderHolder = new ClassLoaderHolder(host);
        File dataFolder = host.getDataFolder();

        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            Logger.error(stringSite1(folderErrorIndex, folderErrorSeed), new Object[0]);
            return;
        }

        File newDataFolder = new File(dataFolder, stringSite2(subfolderIndex, subfolderSeed ^ subfolderMask));
        if (!newDataFolder.exists() && !newDataFolder.mkdirs()) {
            Logger.error(stringSite3(subfolderErrorIndex, subfolderErrorSeed), new Object[0]);
            return;
        }

        String name = host.getName();
        File propertyFile = new File(newDataFolder, name.toLowerCase(Locale.ENGLISH) + stringSite4(fileSuffixIndex, fileSuffixSeed));
        propertyStore = new StorageFile(name, propertyFile);

        boolean reset = false;
        if (propertyStore.containsKey(stringSite5(firstOldKeyIndex, firstOldKeySeed ^ firstOldKeyMask))) {
            propertyStore.putBytes(stringSite6(firstNewKeyIndex, firstNewKeySeed ^ firstNewKeyMask),
                    propertyStore.getBytes(stringSite7(firstOldValueIndex & firstOldValueIndexMask, firstOldValueSeed)));
            propertyStore.remove(stringSite8(firstRemovedKeyIndex, firstRemovedKeySeed));

            reset = true;
        }
        if (propertyStore.containsKey(stringSite9(secondOldKeyIndex & secondOldKeyIndexMask, secondOldKeySeed))) {
            propertyStore.putBytes(stringSite10(secondNewKeyIndex, secondNewKeySeed),
                    propertyStore.getBytes(stringSite11(secondOldValueIndex, secondOldValueSeed ^ secondOldValueMask)));
            propertyStore.remove(stringSite12(secondRemovedKeyIndex, secondRemovedKeySeed ^ secondRemovedKeyMask));
            reset = true;
        }

        String storageType = propertyStore.getString(stringSite13(storageKeyIndex, storageKeySeed));
        if (storageType != null) {
            // Maps the stored value to a case number, as a string switch does
            int selected = unmatchedCase;
            switch (storageType.hashCode()) {
                case -892499141:
                    if (storageType.equals(stringSite14(firstStorageValueIndex, firstStorageValueSeed ^ firstStorageValueMask))) {
                        selected = firstStorageCase;
                    }
                    break;
                case -224813765:
                    if (storageType.equals(stringSite15(secondStorageValueIndex, secondStorageValueSeed ^ secondStorageValueMask))) {
                        selected = secondStorageCase;
                    }
                    break;
                default:
                    break;
            }
            switch (selected) {
                case 0: {
                    propertyStore.putByte(stringSite16(firstTypeKeyIndex & firstTypeKeyIndexMask, firstTypeKeySeed),
                            (byte) StorageType.PRIMARY.ordinal());
                    reset = true;
                    break;
                }
                case 1: {
                    propertyStore.putByte(stringSite17(secondTypeKeyIndex & secondTypeKeyIndexMask, secondTypeKeySeed),
                            (byte) StorageType.SECONDARY.ordinal());
                    reset = true;
                    break;
                }
                default:
                    break;
            }
        }
        if (reset) {
            propertyStore.save();
        }
    }

    private static int locationErrorIndex = (0 >>> 44 | 0 << ~44 + 1) & ~0;
    private static long locationErrorSeed;
    private static long locationErrorMask;
    private static int folderErrorIndex;
    private static long folderErrorSeed;
    private static int subfolderIndex;
    private static long subfolderSeed;
    private static long subfolderMask;
    private static int subfolderErrorIndex;
    private static long subfolderErrorSeed;
    private static int fileSuffixIndex;
    private static long fileSuffixSeed;
    private static int firstOldKeyIndex;
    private static long firstOldKeySeed;
    private static long firstOldKeyMask;
    private static int firstNewKeyIndex;
    private static long firstNewKeySeed;
    private static long firstNewKeyMask;
    private static int firstOldValueIndex;
    private static int firstOldValueIndexMask;
    private static long firstOldValueSeed;
    private static int firstRemovedKeyIndex;
    private static long firstRemovedKeySeed;
    private static int secondOldKeyIndex;
    private static int secondOldKeyIndexMask;
    private static long secondOldKeySeed;
    private static int secondNewKeyIndex;
    private static long secondNewKeySeed;
    private static int secondOldValueIndex;
    private static long secondOldValueSeed;
    private static long secondOldValueMask;
    private static int secondRemovedKeyIndex;
    private static long secondRemovedKeySeed;
    private static long secondRemovedKeyMask;
    private static int storageKeyIndex;
    private static long storageKeySeed;
    private static int unmatchedCase;
    private static int firstStorageValueIndex;
    private static long firstStorageValueSeed;
    private static long firstStorageValueMask;
    private static int firstStorageCase;
    private static int secondStorageValueIndex;
    private static long secondStorageValueSeed;
    private static long secondStorageValueMask;
    private static int secondStorageCase;
    private static int firstTypeKeyIndex;
    private static int firstTypeKeyIndexMask;
    private static long firstTypeKeySeed;
    private static int secondTypeKeyIndex;
    private static int secondTypeKeyIndexMask;
    private static long secondTypeKeySeed;
    private static int stringCacheSize;
    private static int encodedStringCount;
    private static long cipherSeed;
    private static String[] strings;
    private static String[] encodedStrings;

    static {
        locationErrorSeed = Long.reverse(-5961938218161600116L);
        locationErrorMask = Long.reverse(-1585267068834414592L);
        folderErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        folderErrorSeed = Long.reverse(5134931263679302028L);
        subfolderIndex = (512 >>> 72 | 512 << ~72 + 1) & ~0;
        subfolderSeed = Long.reverse(-5961938218161600116L);
        subfolderMask = Long.reverse(-1585267068834414592L);
        subfolderErrorIndex = Integer.reverse(-1073741824);
        subfolderErrorSeed = Long.reverse(5134931263679302028L);
        fileSuffixIndex = 1 >>> 94 | 1 << -94;
        fileSuffixSeed = Long.reverse(5134931263679302028L);
        firstOldKeyIndex = 5 >>> 32 | 5 << -32;
        firstOldKeySeed = Long.reverse(-5961938218161600116L);
        firstOldKeyMask = Long.reverse(-1585267068834414592L);
        firstNewKeyIndex = Integer.reverse(1610612736);
        firstNewKeySeed = Long.reverse(-5961938218161600116L);
        firstNewKeyMask = Long.reverse(-1585267068834414592L);
        firstOldValueIndex = (896 >>> 199 | 896 << -199) & ~0;
        firstOldValueIndexMask = (-1 >>> 211 | -1 << -211) & ~0;
        firstOldValueSeed = Long.reverse(5134931263679302028L);
        firstRemovedKeyIndex = (4096 >>> 137 | 4096 << ~137 + 1) & ~0;
        firstRemovedKeySeed = Long.reverse(5134931263679302028L);
        secondOldKeyIndex = Integer.reverse(-1879048192);
        secondOldKeyIndexMask = Integer.reverse(-1);
        secondOldKeySeed = Long.reverse(5134931263679302028L);
        secondNewKeyIndex = (327680 >>> 207 | 327680 << -207) & ~0;
        secondNewKeySeed = Long.reverse(5134931263679302028L);
        secondOldValueIndex = (11534336 >>> 84 | 11534336 << ~84 + 1) & ~0;
        secondOldValueSeed = Long.reverse(-5961938218161600116L);
        secondOldValueMask = Long.reverse(-1585267068834414592L);
        secondRemovedKeyIndex = Integer.reverse(805306368);
        secondRemovedKeySeed = Long.reverse(-5961938218161600116L);
        secondRemovedKeyMask = Long.reverse(-1585267068834414592L);
        storageKeyIndex = Integer.reverse(-1342177280);
        storageKeySeed = Long.reverse(5134931263679302028L);
        unmatchedCase = Integer.reverse(-1);
        firstStorageValueIndex = Integer.reverse(1879048192);
        firstStorageValueSeed = Long.reverse(-5961938218161600116L);
        firstStorageValueMask = Long.reverse(-1585267068834414592L);
        firstStorageCase = 0 >>> 22 | 0 << -22;
        secondStorageValueIndex = Integer.reverse(-268435456);
        secondStorageValueSeed = Long.reverse(-5961938218161600116L);
        secondStorageValueMask = Long.reverse(-1585267068834414592L);
        secondStorageCase = Integer.reverse(Integer.MIN_VALUE);
        firstTypeKeyIndex = Integer.reverse(134217728);
        firstTypeKeyIndexMask = Integer.reverse(-1);
        firstTypeKeySeed = Long.reverse(5134931263679302028L);
        secondTypeKeyIndex = Integer.reverse(-2013265920);
        secondTypeKeyIndexMask = -1 >>> 143 | -1 << -143;
        secondTypeKeySeed = Long.reverse(5134931263679302028L);
        stringCacheSize = (294912 >>> 174 | 294912 << ~174 + 1) & ~0;
        encodedStringCount = Integer.reverse(1207959552);
        strings = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 3571607103930843829L;
            long k = cipherSeed ^ 0x41c73e18a18c1851L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawBytes = new byte[8];
            rawBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i ++) {
                rawBytes[i] = (byte)((k << (i * 8)) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(rawBytes);
            Key secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            for (int stage = 0; stage < 1; stage ++) {
                switch (stage) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 94, 68);
                        continue;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 94, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 94, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 94, 68);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 94, 65);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 94, 69);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 94, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 94, 66);
                        continue;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 94, 65);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the call site bootstrap; decrypts and caches one string
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = seed ^ 87L ^ 0x41c73e18a18c1851L;

        if (strings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66));
            }
            byte[] rawBytes = new byte[8];
            rawBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                rawBytes[i] = (byte)((k << (i * 8)) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(rawBytes);
            Key secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return strings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(l.findStatic(LoaderSetup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 5, 68), LoaderSetup.class.getClassLoader()))
                    .asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70) + name + StringDecoder7.E("", (byte) 5, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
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
                        .findStatic(LoaderSetup.class, "", bootstrapType()),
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
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite14(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite15(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite16(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite17(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Resolves each dynamic call site once and caches the result or the linkage failure
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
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
