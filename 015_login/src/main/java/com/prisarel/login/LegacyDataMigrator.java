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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LegacyDataMigrator {

    private static final long KEY_MASK = 0x736a7d334261b190L;

    private static int keyC;
    private static int keyF;
    private static String[] decryptedStrings;
    private static int keyA;
    private static long seedD;
    private static long seedC;
    private static int[] constants;
    private static int keyH;
    private static long seedB;
    private static String[] encryptedStrings;
    private static long seedG;
    private static int keyB;
    private static int keyJ;
    private static long seedF;
    private static int keyD;
    private static long seedA;
    private static long seedJ;
    private static int keyK;
    private static int keyL;
    private static long seedI;
    private static int keyE;
    private static long keySeed;
    private static long seedE;

    private static void initConstants() {
        LoginFileMigrator.constants = new int[26];
        LoginFileMigrator.constants[0] = (83 + 83 - 15 + 17 ^ 53 + 105 - 13 + 40) & (29 + 2 - -61 + 116
                ^ 141 + 188 - 140 + 4 ^ -StringDecoder7.B("", (byte) 104, 66).length());
        LoginFileMigrator.constants[1] = (0x33 ^ 0x40) + (40 + 31 - 65 + 133) - (75 + 121 - 46 + 25)
                + (37 + 112 - 43 + 63);
        LoginFileMigrator.constants[2] = -StringDecoder7.E("", (byte) 104, 69).length();
        LoginFileMigrator.constants[3] = StringDecoder7.B("", (byte) 104, 66).length();
        LoginFileMigrator.constants[4] = (0xe40d & ~0x640d);
        LoginFileMigrator.constants[5] = (0xd6 ^ 0x9a ^ (0xd ^ 0x6e));
        LoginFileMigrator.constants[6] = (0x40007d1d & ~0x7d1d);
        LoginFileMigrator.constants[7] = (164 + 172 - 145 + 22);
        LoginFileMigrator.constants[8] = -(-(0x7dd7 & ~0x3504) & (0x400078d6 & ~0x3004));
        LoginFileMigrator.constants[9] = 104 + 80 - 108 + 58;
        LoginFileMigrator.constants[10] = (0x1006384 & ~0x6384);
        LoginFileMigrator.constants[11] = (127 + 50 - (6 ^ 6) + 69);
        LoginFileMigrator.constants[12] = -(-(0x362e & ~0x1206) & (0x600067bf & ~0x4398));
        LoginFileMigrator.constants[13] = ((17 + 123 - 67 + 59) ^ (76 + 104 - 162 + 155));
        LoginFileMigrator.constants[14] = (0xc2153 & ~0x2153);
        LoginFileMigrator.constants[15] = (0x3d ^ 0x26) + (0xeb ^ 0xbb) - -(0x25 ^ 0x30) + (0xb4 ^ 0xa5);
        LoginFileMigrator.constants[16] = -(0x717f & ~8) & (0x1c07d7e & ~0xc08);
        LoginFileMigrator.constants[17] = (0x3bf4 & ~0x3874);
        LoginFileMigrator.constants[18] = 0x7f ^ 0x77 ^ (0xf1 ^ 0x9e);
        LoginFileMigrator.constants[19] = 0x45 ^ 0x4d;
        LoginFileMigrator.constants[20] = 0xb0 ^ 0x88;
        LoginFileMigrator.constants[21] = StringDecoder7.A("", (byte) 104, 65).length();
        LoginFileMigrator.constants[22] = StringDecoder7.E("", (byte) 104, 69).length();
        LoginFileMigrator.constants[23] = 0xb9 ^ 0x8e ^ (0x2a ^ 0x19);
        LoginFileMigrator.constants[24] = 0x44 ^ 0x41;
        LoginFileMigrator.constants[25] = 0xa8 ^ 0xae;
    }

    public static void migrateLegacyData(nLogin plugin) {
        File oldFolder = new File(
                plugin.getDataFolder(),
                decryptSite0(
                        LoginFileMigrator.keyA,
                        LoginFileMigrator.seedC ^ LoginFileMigrator.seedE
                )
        );
        if (!oldFolder.exists() || !oldFolder.isDirectory()) {
            return;
        }

        LoginSessionStore.archiveLoginData(plugin, null, MessageFormatter2.defaultOptions());

        File strafesFolder = new File(
                plugin.getDataFolder(),
                decryptSite1(
                        LoginFileMigrator.keyB,
                        LoginFileMigrator.seedA ^ LoginFileMigrator.seedI
                )
        );
        if (strafesFolder.exists() && strafesFolder.isDirectory()) {
            FileUtils3.deleteRecursively(strafesFolder);
        }

        File oldRegion = new File(
                plugin.getDataFolder(),
                decryptSite2(
                        LoginFileMigrator.keyJ & LoginFileMigrator.keyF,
                        LoginFileMigrator.seedJ
                )
        );
        if (oldRegion.exists() && oldRegion.isDirectory()) {
            FileUtils3.deleteRecursively(oldRegion);
        }

        File ipsFolder = new File(
                plugin.getDataFolder(),
                decryptSite3(
                        LoginFileMigrator.keyG & LoginFileMigrator.keyI,
                        LoginFileMigrator.seedH
                )
        );
        if (ipsFolder.exists() && ipsFolder.isDirectory()) {
            FileUtils3.deleteRecursively(ipsFolder);
        }

        File maps = new File(
                plugin.getDataFolder(),
                decryptSite4(
                        LoginFileMigrator.keyD,
                        LoginFileMigrator.seedF
                )
        );
        if (maps.exists() && maps.isDirectory()) {
            File regions = new File(
                    plugin.getDataFolder(),
                    decryptSite5(
                            LoginFileMigrator.keyC & LoginFileMigrator.keyE,
                            LoginFileMigrator.seedG
                    )
            );
            if (regions.exists() && regions.isDirectory()) {
                FileUtils3.deleteRecursively(regions);
            }
            regions.mkdirs();
            maps.renameTo(regions);
            FileUtils3.deleteRecursively(maps);
        }

        File finalOldFolder = new File(
                plugin.getDataFolder(),
                decryptSite6(
                        LoginFileMigrator.keyH,
                        LoginFileMigrator.seedD ^ LoginFileMigrator.seedB
                )
        );
        oldFolder.renameTo(finalOldFolder);
        FileUtils3.deleteRecursively(oldFolder);
    }

    private static void initDecryptKey() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginFileMigrator.keySeed = -3540701002705536490L;
        long p1b = LoginFileMigrator.keySeed ^ KEY_MASK;

        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 80, 69));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 80, 66));
        // spread the seed over the DES key bytes
        byte[] keyBytes = new byte[LoginFileMigrator.constants[19]];
        keyBytes[LoginFileMigrator.constants[0]] = (byte) (int) (p1b >>> LoginFileMigrator.constants[20]);
        for (int i = LoginFileMigrator.constants[3]; i < LoginFileMigrator.constants[19]; ++i) {
            keyBytes[i] = (byte) (int) (p1b << i * LoginFileMigrator.constants[19] >>> LoginFileMigrator.constants[20]);
            if (-(0xe0 ^ 0x9c ^ (0x2a ^ 0x52)) > 0) {
                return;
            }
        }

        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
        cipher.init(
                LoginFileMigrator.constants[21],
                secretKey,
                new IvParameterSpec(new byte[LoginFileMigrator.constants[19]])
        );

        for (int i = LoginFileMigrator.constants[0]; i < LoginFileMigrator.constants[3]; ++i) {
            switch (i) {
                case 0:
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.B("", (byte) 80, 66);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[3]] = StringDecoder7.E("", (byte) 80, 69);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[21]] = StringDecoder7.A("", (byte) 80, 65);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[22]] = StringDecoder7.A("", (byte) 80, 65);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[23]] = StringDecoder7.B("", (byte) 80, 66);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[24]] = StringDecoder7.E("", (byte) 80, 69);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[25]] = StringDecoder7.F("", (byte) 80, 70);
                    if (-StringDecoder7.D("", (byte) 80, 68).length()
                            > StringDecoder7.E("", (byte) 80, 69).length()) {
                        return;
                    }
                    break;
                case 1:
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.C("", (byte) 80, 67);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[3]] = StringDecoder7.A("", (byte) 80, 65);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[21]] = StringDecoder7.B("", (byte) 80, 66);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[22]] = StringDecoder7.F("", (byte) 80, 70);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[23]] = StringDecoder7.C("", (byte) 80, 67);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[24]] = StringDecoder7.B("", (byte) 80, 66);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[25]] = StringDecoder7.C("", (byte) 80, 67);
                    if ((7 ^ 3) < (0x12 ^ 0x16)) {
                        return;
                    }
                    break;
                case 2:
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.D("", (byte) 80, 68);
                    if (((0xb ^ 0x7e ^ (0x1b ^ 0x2b)) & (148 + 176 - 220 + 122 ^ 30 + 82 - -51 + 4
                            ^ -StringDecoder7.A("", (byte) 80, 65).length()))
                            != ((187 + 175 - 264 + 91 ^ 57 + 97 - 21 + 12)
                            & (StringDecoder7.A("", (byte) 80, 65).length()
                            ^ (0x70 ^ 0x5f) ^ -StringDecoder7.B("", (byte) 80, 66).length()))) {
                        return;
                    }
                    break;
                case 4:
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.C("", (byte) 80, 67);
                    break;
                default:
                    break;
            }
            if (StringDecoder7.B("", (byte) 80, 66).length()
                    <= -StringDecoder7.A("", (byte) 80, 65).length()) {
                return;
            }
        }
        if (((0x13 ^ 0x3a) & ~(0x18 ^ 0x31)) != 0) {
            return;
        }
    }

    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long p1b = KEY_MASK ^ seed ^ 0x61;
        if (LoginFileMigrator.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 74, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 74, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65));
            }
            if (null != null) {
                return null;
            }
            byte[] keyBytes = new byte[LoginFileMigrator.constants[19]];
            keyBytes[LoginFileMigrator.constants[0]] = (byte) (int) (p1b >>> LoginFileMigrator.constants[20]);
            for (int b = LoginFileMigrator.constants[3]; b < LoginFileMigrator.constants[19]; ++b) {
                keyBytes[b] = (byte) (int) (p1b << b * LoginFileMigrator.constants[19] >>> LoginFileMigrator.constants[20]);
                if ((23 + 150 - 74 + 100 ^ 29 + 78 - 69 + 156) == 0) {
                    return null;
                }
            }
            cipher.init(LoginFileMigrator.constants[21], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginFileMigrator.constants[19]]));
            LoginFileMigrator.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginFileMigrator.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginFileMigrator.decryptedStrings[index];
    }


    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    // target dynamic method
                    lookup.findStatic(
                            LoginFileMigrator.class,
                            StringDecoder7.D("", (byte) 41, 68),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 41, 66), LoginFileMigrator.class.getClassLoader()))
                            // cast to the call site's type
                            .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 41, 69)
                            + name
                            + StringDecoder7.E("", (byte) 41, 69)
                            + type.toString(),
                    e
            );
        }
    }

    private static String decryptSite0(int key, long seed) { CallSiteCache cache  = CallSiteCache.cells.get(0); if ( cache  == null ){ try { cache  = CallSiteCache.keep(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),  null); } catch(LinkageError error) { cache  = CallSiteCache.keep(0,  null, error); } } try { return  (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed); } catch (Throwable  thrown) { throw CallSiteCache.rethrow (thrown); } }

    private static MethodHandle bootstrapHandle() { CallSiteCache cache = CallSiteCache.cells.get(1); if (cache == null){ try { cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginFileMigrator.class, "", bootstrapType() ),  null); } catch(ReflectiveOperationException exception) {   cache = CallSiteCache.keep (1,  null, CallSiteCache.toLinkageError( exception)); } catch(LinkageError error) { cache = CallSiteCache.keep(1, null, error); } } return (MethodHandle)  cache.get(); }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }

    private static MethodType decryptType() { return MethodType.methodType(String.class, new Class[]{int.class, long.class}); }

    private static String decryptSite1(int key, long seed) { CallSiteCache cache  = CallSiteCache.cells.get(2); if ( cache  == null ){ try { cache  = CallSiteCache.keep(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),  null); } catch(LinkageError error) { cache  = CallSiteCache.keep(2,  null, error); } } try { return  (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed); } catch (Throwable  thrown) { throw CallSiteCache.rethrow (thrown); } }

    private static String decryptSite2(int key, long seed) { CallSiteCache cache  = CallSiteCache.cells.get(3); if ( cache  == null ){ try { cache  = CallSiteCache.keep(3, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),  null); } catch(LinkageError error) { cache  = CallSiteCache.keep(3,  null, error); } } try { return  (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed); } catch (Throwable  thrown) { throw CallSiteCache.rethrow (thrown); } }

    private static String decryptSite3(int key, long seed) { CallSiteCache cache  = CallSiteCache.cells.get(4); if ( cache  == null ){ try { cache  = CallSiteCache.keep(4, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),  null); } catch(LinkageError error) { cache  = CallSiteCache.keep(4,  null, error); } } try { return  (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed); } catch (Throwable  thrown) { throw CallSiteCache.rethrow (thrown); } }

    private static String decryptSite4(int key, long seed) { CallSiteCache cache  = CallSiteCache.cells.get(5); if ( cache  == null ){ try { cache  = CallSiteCache.keep(5, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),  null); } catch(LinkageError error) { cache  = CallSiteCache.keep(5,  null, error); } } try { return  (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed); } catch (Throwable  thrown) { throw CallSiteCache.rethrow (thrown); } }

    private static String decryptSite5(int key, long seed) { CallSiteCache cache  = CallSiteCache.cells.get(6); if ( cache  == null ){ try { cache  = CallSiteCache.keep(6, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),  null); } catch(LinkageError error) { cache  = CallSiteCache.keep(6,  null, error); } } try { return  (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed); } catch (Throwable  thrown) { throw CallSiteCache.rethrow (thrown); } }

    private static String decryptSite6(int key, long seed) { CallSiteCache cache  = CallSiteCache.cells.get(7); if ( cache  == null ){ try { cache  = CallSiteCache.keep(7, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),  null); } catch(LinkageError error) { cache  = CallSiteCache.keep(7,  null, error); } } try { return  (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed); } catch (Throwable  thrown) { throw CallSiteCache.rethrow (thrown); } }

    // Lazily linked call sites and handles, each cell holding either its value or the linkage error
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray< CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>( 8 );
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new CallSiteCache(value, error) );        return cells.get( index ); }
        Object get() { if (error != null) {            throw error; }        return value; }
        static Object createSite( MethodHandle bootstrap, Object... arguments ) { try { Object result = bootstrap.invokeWithArguments(arguments); if (!(result instanceof CallSite) ) { throw new ClassCastException(); } if (!((CallSite )result).getTarget().type().equals(arguments[2]) ) { throw new  WrongMethodTypeException(); } return result; } catch (Error error) { throw error; } catch (Throwable thrown) { throw new  BootstrapMethodError( thrown); } }
        static Object createConstant( MethodHandle bootstrap, Object... arguments) { try { if ( bootstrap.type().parameterCount() <  2 || bootstrap.type().parameterType(0) !=  MethodHandles.Lookup.class) { throw new  BootstrapMethodError(); } return  MethodHandles.identity((  Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments) ); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new  BootstrapMethodError( thrown); } }
        static LinkageError toLinkageError( ReflectiveOperationException exception) { if (exception.getCause() instanceof LinkageError) { return ( LinkageError )exception.getCause(); } LinkageError result = new IncompatibleClassChangeError(exception.getMessage()); if (exception instanceof  IllegalAccessException) { result = new  IllegalAccessError(exception.getMessage()); } if (exception instanceof  NoSuchMethodException) { result = new  NoSuchMethodError(exception.getMessage()); } if (exception instanceof  NoSuchFieldException) { result = new  NoSuchFieldError(exception.getMessage()); } result.initCause(exception.getCause() ==  null ? exception : exception.getCause() ); return result; }
        @SuppressWarnings("unchecked") static < T extends  Throwable> RuntimeException rethrow( Throwable thrown) throws  T {   throw (T)thrown; }
    }

}
