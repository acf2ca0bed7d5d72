package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigLoader extends AbstractDriverLoader {

    private final Properties properties;
    private final String absolutePath;
    private final Constructor<?> constructor;

    private static long keyLongD, keyLongG, attributes, keyLongN, keyIntT, siteArrayLength, keyIntW, plugin,
            keyLongAb, keyLongAf, keyIntAg, counter;
    private static int context, encodedStrings2, keyIntH, keyLongI, keyIntJ, keyLongK, keyLongL, cipherKey,
            keyLongP, keyLongQ, handleArrayLength, keyIntS, keyIntV, keyLongX, keyLongY, keyIntZ, keyLongAc,
            keyIntAd, keyIntAe, keyIntAh, keyLongAi;
    private static int decodedStrings = Integer.reverse(0);
    private static int encryptedStrings = Integer.reverse(-1);
    // Decrypted strings (cache) and their encrypted Base64 form, by index
    private static String[] decryptedStrings, encodedStrings;

    private ConfigLoader(PluginBridge<?> bridge, File folder, Properties properties) {
        if (bridge.getEventBus().getChatType() == ChatType.BUNDLED && bridge.getEventBus().hasBundledDriver()) {
            try {
                Class.forName(site2(decodedStrings & encryptedStrings, keyLongD));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(site3(context & encodedStrings2, keyLongG), e);
            }
            this.constructor = null;
        } else {
            DriverClassLoaderFactory factory = bridge.getLogger();
            PluginInfo[] libraries = new PluginInfo[keyIntH];
            libraries[keyLongI] = HookTarget.DRIVER_MAIN;
            libraries[keyIntJ] = HookTarget.DRIVER_SUPPORT;
            libraries[keyLongK] = HookTarget.DRIVER_RUNTIME;
            ClassLoaderFactory classLoaderFactory = factory.createClassLoader(libraries);
            try {
                Class<?> connectionClass = classLoaderFactory
                        .loadClass(site4(keyLongL, attributes ^ keyLongN));
                Class<?>[] parameterTypes = new Class[cipherKey];
                parameterTypes[keyLongP] = String.class;
                parameterTypes[keyLongQ] = String.class;
                parameterTypes[handleArrayLength] = Properties.class;
                this.constructor = connectionClass.getConstructor(parameterTypes);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        }
        File file = folder.getParentFile();
        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException(site5(keyIntS, keyIntT ^ siteArrayLength) + file + site6(keyIntV, 
                    keyIntW));
        }
        this.absolutePath = folder.getAbsolutePath();
        this.properties = properties;
    }

    public static ConfigLoader create(PluginBridge<?> bridge, File folder, Properties properties) {
        return new ConfigLoader(bridge, folder, properties);
    }

    @Override
    protected Connection openConnection() throws SQLException {
        if (this.constructor != null) {
            try {
                Object[] argument = new Object[keyLongX];
                argument[keyLongY] = site0(keyIntZ, plugin ^ keyLongAb) + absolutePath;
                argument[keyLongAc] = absolutePath;
                argument[keyIntAd] = properties;
                return (Connection)constructor.newInstance(argument);
            } catch (ReflectiveOperationException ex) {
                if (ex.getCause() instanceof SQLException) {
                    throw (SQLException)ex.getCause();
                }
                throw new RuntimeException(ex);
            }
        }
        return DriverManager.getConnection(site1(keyIntAe, keyLongAf ^ keyIntAg) + absolutePath, properties);
    }

    @Override
    public AuthState getState() {
        return AuthState.LOCAL_FILE;
    }

    static {
        keyLongD = Long.reverse(-1892604789921937285L);
        context = Integer.reverse(Integer.MIN_VALUE);
        encodedStrings2 = (-1 >>> 233 | -1 << ~233 + 1) & ~0;
        keyLongG = Long.reverse(-1892604789921937285L);
        keyIntH = 1572864 >>> 115 | 1572864 << -115;
        keyLongI = 0 >>> 119 | 0 << -119;
        keyIntJ = Integer.reverse(Integer.MIN_VALUE);
        keyLongK = 4194304 >>> 149 | 4194304 << -149;
        keyLongL = 2048 >>> 74 | 2048 << -74;
        attributes = Long.reverse(1133814159671036027L);
        keyLongN = Long.reverse(-1585267068834414592L);
        cipherKey = Integer.reverse(-1073741824);
        keyLongP = Integer.reverse(0);
        keyLongQ = 2 >>> 161 | 2 << -161;
        handleArrayLength = (512 >>> 200 | 512 << ~200 + 1) & ~0;
        keyIntS = Integer.reverse(-1073741824);
        keyIntT = Long.reverse(1133814159671036027L);
        siteArrayLength = Long.reverse(-1585267068834414592L);
        keyIntV = Integer.reverse(536870912);
        keyIntW = Long.reverse(-1892604789921937285L);
        keyLongX = Integer.reverse(-1073741824);
        keyLongY = Integer.reverse(0);
        keyIntZ = (320 >>> 166 | 320 << ~166 + 1) & ~0;
        plugin = Long.reverse(1133814159671036027L);
        keyLongAb = Long.reverse(-1585267068834414592L);
        keyLongAc = Integer.reverse(Integer.MIN_VALUE);
        keyIntAd = Integer.reverse(1073741824);
        keyIntAe = Integer.reverse(1610612736);
        keyLongAf = Long.reverse(1133814159671036027L);
        keyIntAg = Long.reverse(-1585267068834414592L);
        keyIntAh = Integer.reverse(-536870912);
        keyLongAi = (57344 >>> 205 | 57344 << ~205 + 1) & ~0;
        decryptedStrings = new String[keyIntAh];
        encodedStrings = new String[keyLongAi];
        initStrings();
    }

    // Call site bootstrap: binds to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 32, 69), ConfigLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 32, 65) + name
                    + StringDecoder7.F("", (byte) 32, 70)
                    + type.toString(), e);
        }
    }

    private static String a(int index, long filler) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = filler ^ 0x57L ^ 0x4fb4b36aa91949a7L;
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 106, 69));
            }
            byte[] b = new byte[8];
            b[0] = (byte)(k>>>8*7);
            for(int i = 1; i < 8; i++)b[i] = (byte)(k<<i*8>>>8*7);
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
    try {
        counter = -2445453321524724240L;
        long key = (counter) ^0x4fb4b36aa91949a7L;
        Cipher c = Cipher.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
        SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];

        keyBytes[0] = (byte) (int) (key >>> 56);

        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
        }

        c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
        int count = 1;

        for (int section = 0; section < count; section++) {
            switch (section) {
                case 0:
                    encodedStrings[0] = StringDecoder7.F("",
                            (byte) 51, 70);
                    encodedStrings[1] = StringDecoder7.C("",
                            (byte) 51, 67);
                    encodedStrings[2] = StringDecoder7.F("",
                            (byte) 51, 70);
                    encodedStrings[3] = StringDecoder7.E("",
                            (byte) 51, 69);
                    encodedStrings[4] = StringDecoder7.D("",
                            (byte) 51, 68);
                    encodedStrings[5] = StringDecoder7.D("",
                            (byte) 51, 68);
                    encodedStrings[6] = StringDecoder7.A("",
                            (byte) 51, 65);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.C("",
                            (byte) 51, 67);
                    encodedStrings[1] = StringDecoder7.A("",
                            (byte) 51, 65);
                    encodedStrings[2] = StringDecoder7.A("",
                            (byte) 51, 65);
                    encodedStrings[3] = StringDecoder7.E("",
                            (byte) 51, 69);
                    encodedStrings[4] = StringDecoder7.A("",
                            (byte) 51, 65);
                    encodedStrings[5] = StringDecoder7.D("",
                            (byte) 51, 68);
                    encodedStrings[6] = StringDecoder7.C("",
                            (byte) 51, 67);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("",
                            (byte) 51, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.A("",
                            (byte) 51, 65);
                    break;
                default:
                    break;
            }
        }
    } catch (Throwable throwable) {
        throw rethrow(throwable);
    }
}
private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static Linkage keep(int slot, Object value, LinkageError error) {
        cells.compareAndSet(slot, null, new Linkage(value, error));
        return cells.get(slot);
    }

    Object get() {
        if(error != null) throw error;
        return value;
    }
    static Object site(MethodHandle handle, Object... values) {
        try {
            Object result = handle.invokeWithArguments(values);
            if(!(result instanceof CallSite)) throw new ClassCastException();
            if(!((CallSite) result).getTarget().type().equals(values[2])) throw new WrongMethodTypeException();
            return result;
        } catch(Error e) {
            throw e;
        } catch(Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }
    static Object constant(MethodHandle handle, Object... values) {
        try {
            if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)values[2]).invoke(handle.invokeWithArguments(values));
        } catch(Error e) {
            throw e;
        } catch(Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }
    static LinkageError failure(ReflectiveOperationException e) {
        if(e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if(e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
        if(e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
        if(e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
    }
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
    }
}
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    private static String site0 (int i1, long i2) {
 Linkage m = Linkage.cells.get(0);
 if (m == null) {
  try {
  m = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
  } catch (LinkageError e) {
   m = Linkage.keep(0, null, e);
  }
 }
  try {
  return (String) ((CallSite)m.get()).getTarget().invokeExact(i1, i2);
 } catch (Throwable t) {
   throw Linkage.pass(t);
 }
}
private static MethodHandle handle0 () {
 Linkage m = Linkage.cells.get(1);
 if (m == null) {
  try {
   m = Linkage.keep(1, MethodHandles.lookup().findStatic(ConfigLoader.class, "", type0()), null);
  } catch (ReflectiveOperationException e) {
   m = Linkage.keep(1, null, Linkage.failure(e));
  } catch (LinkageError e) {
   m = Linkage.keep(1, null, e);
  }
 }
 return (MethodHandle)m.get();
}
private static MethodType type0 () {
 Class<?>[] c = {MethodHandles.Lookup.class, String.class, MethodType.class};
 return MethodType.methodType(Object.class, c);
}
private static MethodType type1 () {
 Class<?>[] c = {int.class, long.class};
 return MethodType.methodType(String.class, c);
}
private static String site1 (int i1, long i2) {
 Linkage m = Linkage.cells.get(2);
 if (m == null) {
  try {
  m = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
  } catch (LinkageError e) {
   m = Linkage.keep(2, null, e);
  }
 }
  try {
  return (String) ((CallSite)m.get()).getTarget().invokeExact(i1, i2);
 } catch (Throwable t) {
   throw Linkage.pass(t);
 }
}
private static String site2 (int i1, long i2) {
 Linkage m = Linkage.cells.get(3);
 if (m == null) {
  try {
  m = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
  } catch (LinkageError e) {
   m = Linkage.keep(3, null, e);
  }
 }
  try {
  return (String) ((CallSite)m.get()).getTarget().invokeExact(i1, i2);
 } catch (Throwable t) {
   throw Linkage.pass(t);
 }
}
private static String site3 (int i1, long i2) {
 Linkage m = Linkage.cells.get(4);
 if (m == null) {
  try {
  m = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
  } catch (LinkageError e) {
   m = Linkage.keep(4, null, e);
  }
 }
  try {
  return (String) ((CallSite)m.get()).getTarget().invokeExact(i1, i2);
 } catch (Throwable t) {
   throw Linkage.pass(t);
 }
}
private static String site4 (int i1, long i2) {
 Linkage m = Linkage.cells.get(5);
 if (m == null) {
  try {
  m = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
  } catch (LinkageError e) {
   m = Linkage.keep(5, null, e);
  }
 }
  try {
  return (String) ((CallSite)m.get()).getTarget().invokeExact(i1, i2);
 } catch (Throwable t) {
   throw Linkage.pass(t);
 }
}
private static String site5 (int i1, long i2) {
 Linkage m = Linkage.cells.get(6);
 if (m == null) {
  try {
  m = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
  } catch (LinkageError e) {
   m = Linkage.keep(6, null, e);
  }
 }
  try {
  return (String) ((CallSite)m.get()).getTarget().invokeExact(i1, i2);
 } catch (Throwable t) {
   throw Linkage.pass(t);
 }
}
private static String site6 (int i1, long i2) {
 Linkage m = Linkage.cells.get(7);
 if (m == null) {
  try {
  m = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
  } catch (LinkageError e) {
   m = Linkage.keep(7, null, e);
  }
 }
  try {
  return (String) ((CallSite)m.get()).getTarget().invokeExact(i1, i2);
 } catch (Throwable t) {
   throw Linkage.pass(t);
 }
}
}
