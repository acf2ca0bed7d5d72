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

import lombok.Getter;

public class LoaderInstaller {

    private static long cipherKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[18];
        encryptedStrings = new String[18];
        initEncryptedStrings2();
    }

    @Getter
    private BinaryStore store;
    @Getter
    private final File location;
    @Getter
    private final ProfileFileUpdater updater;

    public LoaderInstaller(PluginAccessor<?> accessor) {
        try {
            location = FileUtils2.getClassLocation(LoaderBootstrap.class);
        } catch (Exception e) {
            throw new RuntimeException(callSite0(0,
                    Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L)), e);
        }

        updater = new ProfileFileUpdater(accessor);
        File file = accessor.getFile();
        if (!file.exists() && !file.mkdirs()) {
            PluginLogger.warn(callSite1(1, Long.reverse(7848319049676501547L)), new Object[0]);
            return;
        }

        File file1 = new File(file, callSite2(2, Long.reverse(7848319049676501547L)));
        if (!file1.exists() && !file1.mkdirs()) {
            PluginLogger.warn(callSite3(3,
                    Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L)), new Object[0]);
            return;
        }

        String name = accessor.getName();
        File file2 = new File(file1, name.toLowerCase(Locale.ENGLISH) + callSite4(4, Long.reverse(7848319049676501547L)));
        store = new BinaryStore(name, file2);

        int result = 0;
        if (store.contains(callSite5(5, Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L)))) {
            store.putBytes(callSite6(6, Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L)),
                    store.getBytes(callSite7(7, Long.reverse(7848319049676501547L))));
            store.remove(callSite8(8, Long.reverse(7848319049676501547L)));
            result = 1;
        }

        if (store.contains(callSite9(9, Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L)))) {
            store.putBytes(callSite10(10, Long.reverse(7848319049676501547L)),
                    store.getBytes(callSite11(11, Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L))));
            store.remove(callSite12(12, Long.reverse(7848319049676501547L)));
            result = 1;
        }

        String stored = store.getStringOrNull(callSite13(13, Long.reverse(7848319049676501547L)));
        if (stored != null) {
            String storedValue = stored;
            int kind = -1;
            switch(storedValue.hashCode()) {
                case -892499141:
                    if (storedValue.equals(callSite14(14, Long.reverse(7848319049676501547L)))) {
                        kind = 0;
                    }
                    break;
                case -224813765:
                    if (storedValue.equals(callSite15(15,
                            Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L)))) {
                        kind = 1;
                    }
                    break;
            }
            // migrate the old text setting to the stored ordinal
            switch(kind) {
                case 0:
                    store.putByte(callSite16(16, Long.reverse(-2095628927557553621L) ^ Long.reverse(-8214565720323784704L)),
                            (byte) AuthState.PRIMARY.ordinal());
                    result = 1;
                    break;
                case 1:
                    store.putByte(callSite17(17, Long.reverse(7848319049676501547L)), (byte) AuthState.SECONDARY.ordinal());
                    result = 1;
                    break;
            }
        }

        if (result != 0) {
            store.save();
        }
    }

    // links a call site to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderInstaller.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("", (byte) 7, 66), LoaderInstaller.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 7, 65) + name
                    + StringDecoder7.B("", (byte) 7, 66) + type.toString(), e);
        }
    }

    private static String a(int id, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x71L ^ 0x99a6002c0f9a4addL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (mixedKey << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static void initEncryptedStrings2() {
        try {
            cipherKey = -3149027724972304569L;
            long key = cipherKey ^ 0x99a6002c0f9a4addL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                }
            }
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int id, long seed) {
        CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(0,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoaderInstaller.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cell = LoaderInstaller.CallSiteLinkage.keep(1, null, LoaderInstaller.CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecryptType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(2,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite2(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(3,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite3(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(4,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite4(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(5,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite5(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(6,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite6(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(7,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite7(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(8,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite8(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(9,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite9(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(10,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite10(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(11,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite11(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(12,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite12(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(13,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite13(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(14,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite14(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(15,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite15(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(16,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite16(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(17,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static String callSite17(int id, long seed) {
        LoaderInstaller.CallSiteLinkage cell = LoaderInstaller.CallSiteLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = LoaderInstaller.CallSiteLinkage.keep(18,
                        LoaderInstaller.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringDecryptType()),
                        null);
            } catch (LinkageError error) {
                cell = LoaderInstaller.CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw LoaderInstaller.CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<LoaderInstaller.CallSiteLinkage> cells =
                new AtomicReferenceArray<LoaderInstaller.CallSiteLinkage>(19);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LoaderInstaller.CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LoaderInstaller.CallSiteLinkage(value, error));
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
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
