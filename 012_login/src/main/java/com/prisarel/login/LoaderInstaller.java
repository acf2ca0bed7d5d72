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

import lombok.Generated;

public class LoaderInstaller {

    private static String[] encodedStrings = new String[18];

    private static String[] decodedStrings = new String[18];

    static {
        initEncryptedStrings();
    }

    private final LoginCacheManager bridge;

    private final File loaderDir;

    private CacheStore store;

    public LoaderInstaller(PluginWrapper<?> plugin) {
        try {
            loaderDir = FileUtils.locateClassPath(LoaderBootstrap.class);
        } catch (Exception e) {
            throw new RuntimeException(stringSite0(0, 0x90A983C2067CAB9FL), e);
        }

        bridge = new LoginCacheManager(plugin);
        File folder = plugin.getFolder();

        // Create folders if not exists
        if (!folder.exists() && !folder.mkdirs()) {
            Logger2.warn(stringSite1(1, 0x90A983C2067CAB9FL), new Object[0]);
            return;
        }

        File subFolder = new File(folder, stringSite2(2, 0x90A983C2067CAB9FL));
        if (!subFolder.exists() && !subFolder.mkdirs()) {
            Logger2.warn(stringSite3(3, 0x90A983C2067CAB9FL), new Object[0]);
            return;
        }

        String name = plugin.getVersion();
        File storeFile = new File(subFolder, name.toLowerCase(Locale.ENGLISH) + stringSite4(4, 0x90A983C2067CAB9FL));
        store = new CacheStore(name, storeFile);

        // Migrate old entries
        boolean save = false;
        if (store.contains(stringSite5(5, 0x90A983C2067CAB9FL))) {
            store.set(stringSite6(6, 0x90A983C2067CAB9FL), store.get(stringSite7(7, 0x90A983C2067CAB9FL)));
            store.remove(stringSite8(8, 0x90A983C2067CAB9FL));
            save = true;
        }
        if (store.contains(stringSite9(9, 0x90A983C2067CAB9FL))) {
            store.set(stringSite10(10, 0x90A983C2067CAB9FL), store.get(stringSite11(11, 0x90A983C2067CAB9FL)));
            store.remove(stringSite12(12, 0x90A983C2067CAB9FL));
            save = true;
        }

        // Store the state matching the saved value
        String event = store.getString(stringSite13(13, 0x90A983C2067CAB9FL));
        if (event != null) {
            if (event.equals(stringSite14(14, 0x90A983C2067CAB9FL))) {
                store.set(stringSite16(16, 0x90A983C2067CAB9FL), (byte) LoginState2.PRIMARY.ordinal());
                save = true;
            } else if (event.equals(stringSite15(15, 0x90A983C2067CAB9FL))) {
                store.set(stringSite17(17, 0x90A983C2067CAB9FL), (byte) LoginState2.SECONDARY.ordinal());
                save = true;
            }
        }
        if (save) {
            store.save();
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoaderInstaller.class, new String(new byte[] { 99 }, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String stringSite0(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite1(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int bci, long hr) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bci, hr);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Bootstrap of the string call sites: binds them to the static method a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderInstaller.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte) 112, 67), LoaderInstaller.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08cb\u08c9\u08d0\u08d4\u08cd\u08b6\u08e3\u08d4\u08da\u0559", (byte) 112, 67) + name + StringDecoder7.E("\u0566", (byte) 112, 69) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0xcL ^ 0x962413b17c19c180L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07ea\u07e8\u07ef\u07f3\u07ec\u07d5\u0802\u07f3\u07f9", (byte) 37, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            long l = -8022736391828100205L ^ 0x962413b17c19c180L;

            final Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80,
                    97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte keyBytes[] = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u0452\u0466\u0427\u045f\u044b\u0444\u045a\u044c\u045b\u0469\u0451\u044c\u045d\u0472\u0472\u047c\u044d\u0474\u046e\u0438\u0475\u0442\u0479\u0478\u0447\u045b\u048a\u0460\u046d\u047a\u0466\u048d\u047f\u0488\u0490\u0465\u0493\u046c\u0466\u0456\u0492\u0496\u047a\u0472\u047c\u0497\u049d\u0492\u046e\u046d\u04a1\u04a6\u049f\u049d\u04aa\u04a3\u0468\u04aa\u04a8\u0486\u0488\u0488\u0479\u0471", (byte) 23, 68);
                        encodedStrings[1] = StringDecoder7.F("\u0525\u0519\u0523\u054b\u0502\u050e\u0532\u054a\u052a\u0550\u0512\u054a\u0531\u054d\u0554\u0555\u0528\u052e\u052d\u0535\u0549\u0557\u0542\u052d\u0536\u0532\u0523\u0553\u053c\u055d\u0560\u0568\u0542\u051f\u054e\u056c\u0560\u054f\u055b\u055e\u056f\u0555\u0564\u0554\u0562\u054a\u0569\u056b\u0556\u0559\u0557\u055b\u0556\u053f\u0550\u0540\u0559\u0542\u0575\u0542\u0543\u0542\u0581\u0565", (byte) 23, 70);
                        encodedStrings[2] = StringDecoder7.F("\u052b\u050b\u0545\u052e\u052f\u0545\u054f\u0526\u0551\u050b\u0554\u051b", (byte) 23, 70);
                        encodedStrings[3] = StringDecoder7.E("\u0525\u0519\u0523\u054b\u0502\u050e\u0532\u054a\u052a\u0550\u0512\u054a\u0531\u054d\u0554\u0555\u0528\u052e\u052d\u0535\u0549\u0557\u0542\u052d\u0536\u0532\u0523\u0553\u053c\u055d\u0560\u0568\u055d\u055c\u0569\u0562\u0529\u0523\u0560\u053e\u056e\u056b\u0569\u0562\u0574\u0550\u0575\u0537\u056f\u0576\u054e\u055c\u057e\u0561\u054b\u0556\u0570\u057a\u053f\u0563\u0579\u057c\u0544\u057c", (byte) 23, 69);
                        encodedStrings[4] = StringDecoder7.E("\u0523\u053e\u0544\u0549\u0543\u052a\u0543\u0523\u0511\u0554\u0536\u051b", (byte) 23, 69);
                        encodedStrings[5] = StringDecoder7.B("\u0125\u00d9\u00f2\u00f2\u0114\u00e4\u00e7\u010d\u0116\u0127\u00e6\u010e\u0111\u012b\u0126\u0136\u0111\u0122\u0136\u012c\u0111\u0103\u0100\u0101", (byte) 23, 66);
                        encodedStrings[6] = StringDecoder7.A("\u0103\u00e3\u0108\u0111\u011f\u00f5\u0120\u0122\u0106\u0123\u010e\u0128\u010a\u0103\u0129\u00f5\u0107\u0104\u0105\u010d\u0126\u0113\u0100\u0101", (byte) 23, 65);
                        encodedStrings[7] = StringDecoder7.B("\u0125\u00d9\u00f2\u00f2\u0114\u00e4\u00e7\u010d\u0116\u0127\u00e6\u010e\u0111\u012b\u0126\u0136\u0111\u0122\u0136\u012c\u0111\u0103\u0100\u0101", (byte) 23, 66);
                        encodedStrings[8] = StringDecoder7.E("\u054b\u04ff\u0518\u0518\u053a\u050a\u050d\u0533\u053c\u054d\u050c\u0534\u0537\u0551\u054c\u055c\u0537\u0548\u055c\u0552\u0537\u0529\u0526\u0527", (byte) 23, 69);
                        encodedStrings[9] = StringDecoder7.B("\u0112\u0111\u00e8\u00df\u00f9\u0108\u0114\u0128\u00f8\u012f\u010f\u0112\u00fe\u00f3\u00fe\u0100\u0113\u00f4\u00f8\u010c\u012c\u0113\u0100\u0101", (byte) 23, 66);
                        encodedStrings[10] = StringDecoder7.A("\u0100\u00d9\u0104\u00f6\u0113\u00fb\u0103\u00ec\u012e\u00e5\u0101\u00f1\u00fb\u0100\u00eb\u0115\u0108\u0137\u0109\u0122\u0108\u0103\u0100\u0101", (byte) 23, 65);
                        encodedStrings[11] = StringDecoder7.C("\u045f\u045e\u0435\u042c\u0446\u0455\u0461\u0475\u0445\u047c\u045c\u045f\u044b\u0440\u044b\u044d\u0460\u0441\u0445\u0459\u0479\u0460\u044d\u044e", (byte) 23, 67);
                        encodedStrings[12] = StringDecoder7.F("\u0538\u0537\u050e\u0505\u051f\u052e\u053a\u054e\u051e\u0555\u0535\u0538\u0524\u0519\u0524\u0526\u0539\u051a\u051e\u0532\u0552\u0539\u0526\u0527", (byte) 23, 70);
                        encodedStrings[13] = StringDecoder7.D("\u0450\u0430\u0455\u045e\u046c\u0442\u046d\u046f\u0453\u0470\u045b\u0475\u0457\u0450\u0476\u0442\u0454\u0451\u0452\u045a\u0473\u0460\u044d\u044e", (byte) 23, 68);
                        encodedStrings[14] = StringDecoder7.D("\u0454\u0474\u046c\u0445\u0450\u0458\u044a\u047a\u0468\u045a\u0451\u0442", (byte) 23, 68);
                        encodedStrings[15] = StringDecoder7.F("\u04fe\u050c\u050e\u052b\u051e\u0548\u053b\u050e\u0544\u0520\u0548\u052c\u0556\u0554\u0546\u054d\u0518\u051b\u0548\u0558\u053e\u055f\u0526\u0527", (byte) 23, 70);
                        encodedStrings[16] = StringDecoder7.C("\u0450\u0430\u0455\u045e\u046c\u0442\u046d\u046f\u0453\u0470\u045b\u0475\u0457\u0450\u0476\u0442\u0454\u0451\u0452\u045a\u0473\u0460\u044d\u044e", (byte) 23, 67);
                        encodedStrings[17] = StringDecoder7.B("\u0103\u00e3\u0108\u0111\u011f\u00f5\u0120\u0122\u0106\u0123\u010e\u0128\u010a\u0103\u0129\u00f5\u0107\u0104\u0105\u010d\u0126\u0113\u0100\u0101", (byte) 23, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0105\u0119\u00da\u0112\u00fe\u00f7\u010d\u00ff\u010e\u011c\u0104\u00ff\u0110\u0125\u0125\u012f\u0100\u0127\u0121\u00eb\u0128\u00f5\u012c\u012b\u00fa\u010e\u013d\u0113\u0120\u012d\u0119\u0140\u0132\u013b\u0143\u0118\u0146\u011f\u0119\u0109\u0145\u0149\u012d\u0125\u012f\u014a\u0150\u0145\u0121\u0120\u0154\u0159\u0152\u014c\u0128\u013c\u0154\u0130\u0131\u0136\u0133\u0134\u0162\u015a", (byte) 23, 66);
                        encodedStrings[1] = StringDecoder7.B("\u00ff\u00f3\u00fd\u0125\u00dc\u00e8\u010c\u0124\u0104\u012a\u00ec\u0124\u010b\u0127\u012e\u012f\u0102\u0108\u0107\u010f\u0123\u0131\u011c\u0107\u0110\u010c\u00fd\u012d\u0116\u0137\u013a\u0142\u011c\u00f9\u0128\u0146\u013a\u0129\u0135\u0138\u0149\u012f\u013e\u012e\u013c\u0124\u0143\u0145\u0130\u0133\u0131\u0135\u0130\u0119\u0158\u012e\u0128\u013f\u012d\u0159\u0118\u013d\u0137\u014d\u0124\u013a\u0131\u011b\u0135\u0158\u0139\u013e\u0149\u015a\u016a\u0135", (byte) 23, 66);
                        encodedStrings[2] = StringDecoder7.D("\u043c\u0464\u044c\u0433\u046d\u0469\u046d\u0432\u0454\u046c\u0438\u0442", (byte) 23, 68);
                        encodedStrings[3] = StringDecoder7.B("\u00ff\u00f3\u00fd\u0125\u00dc\u00e8\u010c\u0124\u0104\u012a\u00ec\u0124\u010b\u0127\u012e\u012f\u0102\u0108\u0107\u010f\u0123\u0131\u011c\u0107\u0110\u010c\u00fd\u012d\u0116\u0137\u013a\u0142\u0137\u0136\u0143\u013c\u0103\u00fd\u013a\u0118\u0148\u0145\u0143\u013c\u014e\u012a\u014f\u0111\u0149\u0150\u0128\u0136\u0158\u0148\u011c\u012f\u012d\u011c\u013d\u015b\u0114\u012b\u011d\u015c", (byte) 23, 66);
                        encodedStrings[4] = StringDecoder7.B("\u00f9\u011c\u0116\u00e8\u0121\u0100\u00de\u00fc\u00fe\u0100\u011c\u00ff\u0104\u00e9\u0135\u0116\u0129\u0126\u00f4\u00f9\u010c\u0113\u0100\u0101", (byte) 23, 66);
                        encodedStrings[5] = StringDecoder7.B("\u0125\u00d9\u00f2\u00f2\u0114\u00e4\u00e7\u010d\u0116\u0127\u00f0\u0129\u0131\u00e5\u0124\u0134\u012d\u0134\u0131\u0106\u00f6\u0127\u00f9\u0137\u00fa\u00f1\u0100\u0131\u0132\u00fb\u011e\u012e", (byte) 23, 66);
                        encodedStrings[6] = StringDecoder7.A("\u0103\u00e3\u0108\u0111\u011f\u00f5\u0120\u0122\u0106\u0123\u010c\u0103\u00eb\u0112\u0101\u0130\u0133\u0124\u0101\u00f4\u0131\u0131\u010f\u0108\u0128\u013f\u0121\u0136\u011a\u013b\u0134\u0143", (byte) 23, 65);
                        encodedStrings[7] = StringDecoder7.A("\u0125\u00d9\u00f2\u00f2\u0114\u00e4\u00e7\u010d\u0116\u0127\u00e6\u010f\u00fb\u0131\u0107\u0127\u0126\u0124\u00f6\u0103\u0110\u011a\u011b\u011d\u0110\u0140\u012d\u0113\u0121\u011c\u0137\u0121", (byte) 23, 65);
                        encodedStrings[8] = StringDecoder7.B("\u0125\u00d9\u00f2\u00f2\u0114\u00e4\u00e7\u010d\u0116\u0127\u00e6\u00fb\u011e\u0124\u0104\u0100\u0132\u0117\u0125\u0134\u0137\u0128\u012c\u00f8\u0126\u0120\u00ff\u0115\u011d\u011b\u0142\u011d", (byte) 23, 66);
                        encodedStrings[9] = StringDecoder7.B("\u0112\u0111\u00e8\u00df\u00f9\u0108\u0114\u0128\u00f8\u012f\u010e\u0105\u012c\u00fd\u0112\u00ff\u00f3\u0129\u0131\u0129\u010f\u0113\u0100\u0101", (byte) 23, 66);
                        encodedStrings[10] = StringDecoder7.F("\u0526\u04ff\u052a\u051c\u0539\u0521\u0529\u0512\u0554\u050b\u0526\u050d\u0545\u052d\u0534\u055b\u0545\u0539\u054f\u051f\u052d\u0529\u0526\u0527", (byte) 23, 70);
                        encodedStrings[11] = StringDecoder7.F("\u0538\u0537\u050e\u0505\u051f\u052e\u053a\u054e\u051e\u0555\u0534\u054d\u0512\u0526\u0538\u0554\u052e\u0553\u055b\u054d\u052d\u054f\u0526\u0527", (byte) 23, 70);
                        encodedStrings[12] = StringDecoder7.C("\u045f\u045e\u0435\u042c\u0446\u0455\u0461\u0475\u0445\u047c\u045a\u0436\u043e\u0471\u044e\u0463\u045a\u0472\u0486\u0481\u047a\u0460\u044d\u044e", (byte) 23, 67);
                        encodedStrings[13] = StringDecoder7.A("\u0103\u00e3\u0108\u0111\u011f\u00f5\u0120\u0122\u0106\u0123\u010f\u00ee\u0104\u011b\u012c\u0132\u010c\u00f0\u0133\u0138\u0136\u013b\u00f7\u0129\u010d\u0135\u011c\u0142\u0119\u0138\u00f6\u0135", (byte) 23, 65);
                        encodedStrings[14] = StringDecoder7.A("\u0102\u00f1\u0126\u0125\u011a\u0123\u00fe\u0129\u00ed\u011f\u00e6\u00f0\u0127\u010b\u0132\u0129\u0106\u012a\u0113\u00f6\u013b\u0103\u0100\u0101", (byte) 23, 65);
                        encodedStrings[15] = StringDecoder7.F("\u04fe\u050c\u050e\u052b\u051e\u0548\u053b\u050e\u0544\u0520\u0549\u0511\u0553\u0554\u0533\u0550\u055a\u0516\u0539\u0559\u051c\u0539\u0526\u0527", (byte) 23, 70);
                        encodedStrings[16] = StringDecoder7.B("\u0103\u00e3\u0108\u0111\u011f\u00f5\u0120\u0122\u0106\u0123\u010c\u0111\u011f\u00ed\u0105\u00ee\u00ef\u0103\u0111\u0113\u00f9\u012b\u010f\u0128\u011c\u0115\u0135\u011a\u0118\u00fb\u0136\u0145", (byte) 23, 66);
                        encodedStrings[17] = StringDecoder7.D("\u0450\u0430\u0455\u045e\u046c\u0442\u046d\u046f\u0453\u0470\u045a\u0474\u0455\u045a\u0457\u046c\u047f\u044e\u0465\u0464\u047d\u0442\u0445\u048b\u0455\u0447\u0488\u0457\u0464\u048b\u0481\u044a", (byte) 23, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0119\u00e4\u0121\u00fb\u0129\u0105\u0129\u0102\u0125\u012e\u0123\u0122\u0120\u00f3\u012d\u0131\u010d\u010d\u00f2\u0101\u0104\u0130\u0111\u011a\u012d\u0115\u0118\u00f9\u013f\u012e\u0125\u0146", (byte) 23, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u00e3\u011b\u00e7\u0119\u00e9\u0117\u00f8\u0127\u00f6\u00eb\u010c\u00f5", (byte) 23, 65);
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

    @Generated
    public File getLoaderDir() {
        return this.loaderDir;
    }

    @Generated
    public CacheStore getStore() {
        return this.store;
    }

    @Generated
    public LoginCacheManager getBridge() {
        return this.bridge;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(19);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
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
                Object unchecked = bootstrap.invokeWithArguments(args);
                if (!(unchecked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) unchecked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return unchecked;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
