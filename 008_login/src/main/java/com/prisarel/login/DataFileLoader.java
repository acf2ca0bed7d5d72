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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DataFileLoader {
    private static int minusOneFlag;
    private static long signalErrorParams;
    private static int errorCode;
    private static long dataFolderErrorSeed;
    private static int folderName;
    private static long folderNameSeed;
    private static long folderNameMask;
    private static int subfolderErrorIndex;
    private static long subfolderErrorSeed;
    private static int suffixIndex;
    private static int suffixMask;
    private static long suffixSeed;
    private static int unchanged;
    private static int firstCheckIndex;
    private static long firstCheckSeed;
    private static int firstPutIndex;
    private static int firstPutMask;
    private static long firstPutSeed;
    private static int firstGetIndex;
    private static long firstGetSeed;
    private static int firstRemoveIndex;
    private static long firstRemoveSeed;
    private static long firstRemoveMask;
    private static int firstMigrated;
    private static int secondCheckIndex;
    private static long secondCheckSeed;
    private static long secondCheckMask;
    private static int secondPutIndex;
    private static int secondPutMask;
    private static long secondPutSeed;
    private static int secondGetIndex;
    private static long secondGetSeed;
    private static long secondGetMask;
    private static int secondRemoveIndex;
    private static long secondRemoveSeed;
    private static long secondRemoveMask;
    private static int secondMigrated;
    private static int modeIndex;
    private static long modeSeed;
    private static int noMode;
    private static int firstModeIndex;
    private static long firstModeSeed;
    private static long firstModeMask;
    private static int firstMode;
    private static int secondModeIndex;
    private static long secondModeSeed;
    private static int secondMode;
    private static int firstModeStoreIndex;
    private static long firstModeStoreSeed;
    private static long firstModeStoreMask;
    private static int firstModeChanged;
    private static int secondModeStoreIndex;
    private static long secondModeStoreSeed;
    private static long secondModeStoreMask;
    private static int secondModeChanged;
    private static int decodedSize;
    private static int encodedSize;
    private static long tableSeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int zeroFlag = Integer.reverse(0);

    private final File dataFolder;
    private final SessionFileHandler sessionFileHandler;
    private ByteCache fileStore;

    static {
        minusOneFlag = Integer.reverse(-1);
        signalErrorParams = Long.reverse(-4933832641542272996L);
        errorCode = 32768 >>> 207 | 32768 << ~207 + 1;
        dataFolderErrorSeed = Long.reverse(-4933832641542272996L);
        folderName = Integer.reverse(1073741824);
        folderNameSeed = Long.reverse(-2195644068101011428L);
        folderNameMask = Long.reverse(6485183463413514240L);
        subfolderErrorIndex = Integer.reverse(-1073741824);
        subfolderErrorSeed = Long.reverse(-4933832641542272996L);
        suffixIndex = 33554432 >>> 23 | 33554432 << -23;
        suffixMask = Integer.reverse(-1);
        suffixSeed = Long.reverse(-4933832641542272996L);
        unchanged = (0 >>> 175 | 0 << -175) & ~0;
        firstCheckIndex = Integer.reverse(-1610612736);
        firstCheckSeed = Long.reverse(-4933832641542272996L);
        firstPutIndex = (3 >>> 255 | 3 << -255) & ~0;
        firstPutMask = Integer.reverse(-1);
        firstPutSeed = Long.reverse(-4933832641542272996L);
        firstGetIndex = 3584 >>> 9 | 3584 << -9;
        firstGetSeed = Long.reverse(-4933832641542272996L);
        firstRemoveIndex = (Integer.MIN_VALUE >>> 92 | Integer.MIN_VALUE << -92) & ~0;
        firstRemoveSeed = Long.reverse(-2195644068101011428L);
        firstRemoveMask = Long.reverse(6485183463413514240L);
        firstMigrated = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;
        secondCheckIndex = 536870913 >>> 61 | 536870913 << ~61 + 1;
        secondCheckSeed = Long.reverse(-2195644068101011428L);
        secondCheckMask = Long.reverse(6485183463413514240L);
        secondPutIndex = (1073741825 >>> 93 | 1073741825 << -93) & ~0;
        secondPutMask = Integer.reverse(-1);
        secondPutSeed = Long.reverse(-4933832641542272996L);
        secondGetIndex = Integer.reverse(-805306368);
        secondGetSeed = Long.reverse(-2195644068101011428L);
        secondGetMask = Long.reverse(6485183463413514240L);
        secondRemoveIndex = 384 >>> 101 | 384 << -101;
        secondRemoveSeed = Long.reverse(-2195644068101011428L);
        secondRemoveMask = Long.reverse(6485183463413514240L);
        secondMigrated = Integer.reverse(Integer.MIN_VALUE);
        modeIndex = Integer.reverse(-1342177280);
        modeSeed = Long.reverse(-4933832641542272996L);
        noMode = -1 >>> 125 | -1 << ~125 + 1;
        firstModeIndex = Integer.reverse(1879048192);
        firstModeSeed = Long.reverse(-2195644068101011428L);
        firstModeMask = Long.reverse(6485183463413514240L);
        firstMode = 0 >>> 81 | 0 << ~81 + 1;
        secondModeIndex = Integer.reverse(-268435456);
        secondModeSeed = Long.reverse(-4933832641542272996L);
        secondMode = 8192 >>> 173 | 8192 << -173;
        firstModeStoreIndex = Integer.reverse(134217728);
        firstModeStoreSeed = Long.reverse(-2195644068101011428L);
        firstModeStoreMask = Long.reverse(6485183463413514240L);
        firstModeChanged = Integer.reverse(Integer.MIN_VALUE);
        secondModeStoreIndex = Integer.reverse(-2013265920);
        secondModeStoreSeed = Long.reverse(-2195644068101011428L);
        secondModeStoreMask = Long.reverse(6485183463413514240L);
        secondModeChanged = (65536 >>> 208 | 65536 << ~208 + 1) & ~0;
        decodedSize = Integer.reverse(1207959552);
        encodedSize = Integer.reverse(1207959552);
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        try {
            tableSeed = 4040474087045325191L;
            long key = tableSeed ^ 0xfdd8344ac894a440L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Only the first table is loaded; the other cases are never reached.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 118, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 118, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 118, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 118, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType getDynamicCallSiteType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object lookupDynamicCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DataFileLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 107, 68), DataFileLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 107, 65) + name + StringDecoder7.C("", (byte) 107, 67) + type.toString(), e);
        }
    }

    private static MethodHandle getDynamicCallSiteRaw() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DataFileLoader.class, "", getDynamicCallSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType createDynamicCallSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String getCustomStringDecoded(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getDynamicCallSiteUid(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedUid(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedStringKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getStringKeyRaw(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedNewString(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getStringKeyRawNewKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedNewUid(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getStringKeyRawNewUid(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedStringKeyNewKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getStringKeyRawNewUidKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedNewUidKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getStringKeyRawNewUidKeyNewUid(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedStringKeyNewUidKeyNewUid(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedNewUidStringKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedStringKeyNewKeyNewKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedStringKeyNewUidStringKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String getCustomStringDecodedStringKeyNewUidStringKeyStringKey(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(getDynamicCallSiteRaw(), MethodHandles.lookup(), "", createDynamicCallSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Looked up by name from lookupDynamicCallSite; decrypts and caches one entry of the string table.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x5aL ^ 0xfdd8344ac894a440L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 42, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public DataFileLoader(PluginHandle<?> plugin) {
        try {
            dataFolder = CodeSourceLocator.locationOf(LoaderBootstrap.class);
        } catch (Exception e) {
            throw new RuntimeException(getCustomStringDecoded(zeroFlag & minusOneFlag, signalErrorParams), e);
        }
        sessionFileHandler = new SessionFileHandler(plugin);
        File folder = plugin.getFile();
        if (!folder.exists() && !folder.mkdirs()) {
            ErrorLogger.report(getDynamicCallSiteUid(errorCode, dataFolderErrorSeed));
            return;
        }
        File storeFolder = new File(folder, getCustomStringDecodedUid(folderName, folderNameSeed ^ folderNameMask));
        if (!storeFolder.exists() && !storeFolder.mkdirs()) {
            ErrorLogger.report(getCustomStringDecodedStringKey(subfolderErrorIndex, subfolderErrorSeed));
            return;
        }
        String signature = plugin.getSignature();
        File storeFile = new File(storeFolder, signature.toLowerCase(Locale.ENGLISH) + getStringKeyRaw(suffixIndex & suffixMask, suffixSeed));
        fileStore = new ByteCache(signature, storeFile);

        // Non-zero once an entry was moved or written and the store must be saved.
        int restore = unchanged;
        if (fileStore.contains(getCustomStringDecodedNewString(firstCheckIndex, firstCheckSeed))) {
            fileStore.put(getStringKeyRawNewKey(firstPutIndex & firstPutMask, firstPutSeed), fileStore.get(getCustomStringDecodedNewUid(firstGetIndex, firstGetSeed)));
            fileStore.remove(getStringKeyRawNewUid(firstRemoveIndex, firstRemoveSeed ^ firstRemoveMask));
            restore = firstMigrated;
        }

        if (fileStore.contains(getCustomStringDecodedStringKeyNewKey(secondCheckIndex, secondCheckSeed ^ secondCheckMask))) {
            fileStore.put(getStringKeyRawNewUidKey(secondPutIndex & secondPutMask, secondPutSeed), fileStore.get(getCustomStringDecodedNewUidKey(secondGetIndex, secondGetSeed ^ secondGetMask)));
            fileStore.remove(getStringKeyRawNewUidKeyNewUid(secondRemoveIndex, secondRemoveSeed ^ secondRemoveMask));
            restore = secondMigrated;
        }

        String methodName = fileStore.getString(getCustomStringDecodedStringKeyNewUidKeyNewUid(modeIndex, modeSeed));
        if (methodName != null) {
            int choice = noMode;
            switch (methodName.hashCode()) {
                case -892499141:
                    if (methodName.equals(getCustomStringDecodedNewUidStringKey(firstModeIndex, firstModeSeed ^ firstModeMask))) {
                        choice = firstMode;
                    }
                    break;
                case -224813765:
                    if (methodName.equals(getCustomStringDecodedStringKeyNewKeyNewKey(secondModeIndex, secondModeSeed))) {
                        choice = secondMode;
                    }
                    break;
                default:
                    break;
            }

            switch (choice) {
                case 0:
                    fileStore.putByte(getCustomStringDecodedStringKeyNewUidStringKey(firstModeStoreIndex, firstModeStoreSeed ^ firstModeStoreMask), (byte) LoaderConstants.FIRST.ordinal());
                    restore = firstModeChanged;
                    break;
                case 1:
                    fileStore.putByte(getCustomStringDecodedStringKeyNewUidStringKeyStringKey(secondModeStoreIndex, secondModeStoreSeed ^ secondModeStoreMask), (byte) LoaderConstants.SECOND.ordinal());
                    restore = secondModeChanged;
                    break;
                default:
                    break;
            }
        }

        if (restore != 0) {
            fileStore.save();
        }
    }

    public SessionFileHandler getSessionFileHandler() {
        return this.sessionFileHandler;
    }

    public File getDataFolder() {
        return this.dataFolder;
    }

    public ByteCache getFileStore() {
        return this.fileStore;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);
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
}
