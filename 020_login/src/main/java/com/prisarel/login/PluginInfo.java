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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PluginInfo implements BaseLogger {

    private final Object holder;
    @Generated
    public String getRight() {
        return right;
    }
    @Generated
    public String getLeft() {
        return left;
    }
    @Generated
    public Object getHolder() {
        return holder;
    }
    private final String left;

    private static int codeA;
    private static int tableSize;
    private static long seedD;
    private static int maskF;
    private static String[] decryptCache;
    private static long keyBits;
    private static int cacheSize;
    private static long seedJ;
    private static int maskL;
    private static int maskE;
    private static long valueG;

    private final String right;

    private static long seedB;
    private static int maskK;
    private static String[] encodedTable;

    private static long seedI;
    private static int codeH;
    private static long valueM;

    static {
        maskE = Integer.reverse(-2147483648);
        maskF = Integer.reverse(-1);
        valueG = Long.reverse(2493469689559720181L);
        codeH = Integer.reverse(1073741824);
        seedI = Long.reverse(-2838792269246947083L);
        seedJ = Long.reverse(-432345564227567616L);
        maskK = Integer.reverse(-1073741824);
        maskL = -1 >>> 230 | -1 << ~230 + 1;
        valueM = Long.reverse(2493469689559720181L);
        codeA = Integer.reverse(0);
        cacheSize = Integer.reverse(536870912);
        tableSize = Integer.reverse(536870912);
        decryptCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        seedB = Long.reverse(-2838792269246947083L);
        seedD = Long.reverse(-432345564227567616L);
        initTables();
    }

    // Bootstrap method: links a call site to the static method "a" of this class
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        Class<?> clazz = PluginInfo.class;
        try {
            return new MutableCallSite(
                    caller.findStatic(clazz,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("\u018b\u01ad\u01af\u018f\u01b3\u01d2\u01ca\u01e0\u01cc\u019b\u01d9\u01cf\u01dd\u01d7\u01a0\u01c5\u01e7\u01e6\u01de\u01e4\u01de\u01b3", (byte) 114, 65), clazz.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08d7\u08c5\u08b9\u08c7\u08d3\u08e1\u08d5\u08be\u08cc\u08e0\u0560", (byte) 114, 67) + name + StringDecoder7.C("\u0545", (byte) 114, 67) + type.toString(), e);
        }
    }

    // Decrypts and caches the encoded entry at the given index; looked up by name from c
    private static String a(int keyIndex, long dynKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualKey = dynKey ^ 0x5fL ^ 0x7587cf582537a17dL;
        if (decryptCache[keyIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07ed\u07db\u07cf\u07dd\u07e9\u07f7\u07eb\u07d4\u07e2\u07f6", (byte) 36, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[keyIndex])), StandardCharsets.UTF_8);
        }
        return decryptCache[keyIndex];
    }

    private static void initTables() {
        keyBits = -5835374277021837029L;
        long actualKey = keyBits ^ 0x7587cf582537a17dL;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
        } catch (Throwable t) {
            throw rethrow(t);
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (actualKey >>> 56);
        for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (actualKey << (i * 8) >>> 56);
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | InvalidKeySpecException t) {
            throw rethrow(t);
        }
        int count = 1;
        for (int op = 0; op < count; op++) {
            switch (op) {
                case 0:
                    encodedTable[0] = StringDecoder7.D("\u04b5\u04c2\u0485\u04b9\u04bb\u049b\u0488\u04c4\u04c2\u04c2\u04c9\u04af\u0492\u04b8\u0498\u0491\u0498\u04da\u048e\u0494\u04b0\u04de\u04a8\u04ca\u04d4\u04be\u04d5\u04d8\u04c2\u04b7\u04a6\u04e6", (byte) 52, 68);
                    encodedTable[1] = StringDecoder7.E("\u0543\u055a\u0548\u056c\u0564\u0526\u0540\u0527\u0567\u054f\u0533\u054a\u0553\u053e\u056f\u0577\u0577\u0533\u0539\u054e\u0574\u0556\u0543\u0544", (byte) 52, 69);
                    encodedTable[2] = StringDecoder7.F("\u0524\u055e\u0529\u0523\u0528\u0524\u054e\u0526\u054a\u0560\u053e\u0550\u052b\u0528\u053f\u0573\u0552\u054d\u0553\u0539\u056b\u0546\u0543\u0544", (byte) 52, 70);
                    encodedTable[3] = StringDecoder7.D("\u04c9\u0495\u04a2\u04cc\u04c3\u04a8\u04cd\u048e\u04bc\u04af\u04a8\u0499", (byte) 52, 68);
                    break;
                case 1:
                    encodedTable[0] = StringDecoder7.A("\u014b\u0158\u011b\u014f\u0151\u0131\u011e\u015a\u0158\u0158\u015f\u0145\u0128\u014e\u012e\u0127\u012e\u0170\u0124\u012a\u0146\u0173\u0162\u016f\u0171\u0148\u0176\u0156\u0164\u016d\u0171\u0177", (byte) 52, 65);
                    encodedTable[1] = StringDecoder7.C("\u04a4\u04bb\u04a9\u04cd\u04c5\u0487\u04a1\u0488\u04c8\u04b0\u0486\u04d2\u04c8\u0493\u04a1\u04d1\u04cd\u04d1\u04a6\u0494\u04a7\u04b7\u04a4\u04a5", (byte) 52, 67);
                    encodedTable[2] = StringDecoder7.F("\u0524\u055e\u0529\u0523\u0528\u0524\u054e\u0526\u054a\u0560\u053e\u0551\u0555\u0563\u056e\u054c\u0563\u054e\u056f\u054c\u0569\u057c\u0543\u0544", (byte) 52, 70);
                    encodedTable[3] = StringDecoder7.A("\u012c\u013a\u0157\u013d\u014d\u0166\u011d\u0166\u0130\u0167\u0160\u012f", (byte) 52, 65);
                    break;
                case 2:
                    encodedTable[0] = StringDecoder7.F("\u0557\u0556\u0533\u056a\u0539\u054c\u056f\u0545\u053a\u0548\u0550\u055c\u0562\u0566\u056c\u0571\u0577\u056f\u0547\u0549\u0552\u057c\u0543\u0544", (byte) 52, 70);
                    break;
                case 4:
                    encodedTable[0] = StringDecoder7.F("\u0553\u0568\u0558\u052c\u056c\u0542\u0537\u0538\u0540\u054e\u0542\u053e\u054b\u0546\u0532\u0538\u0578\u0552\u0563\u0573\u057e\u0556\u0543\u0544", (byte) 52, 70);
                    break;
            }
        }
    }

    @Override
    public <T> T unwrap() {
        return (T) holder;
    }

    @Generated
    public PluginInfo(String left, String right, Object holder) {
        this.left = left;
        this.right = right;
        this.holder = holder;
    }

    @Override
    @Generated
    public String toString() {
        return dynamicSite0(codeA, seedB ^ seedD)
                + getLeft()
                + dynamicSite1(maskE & maskF, valueG)
                + getRight()
                + dynamicSite2(codeH, seedI ^ seedJ)
                + getHolder()
                + dynamicSite3(maskK & maskL, valueM);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static Linkage keep(int i, Object value, LinkageError error) {
        cells.compareAndSet(i, null, new Linkage(value, error));
        return cells.get(i);
    }

    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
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
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static LinkageError failure(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
        }

        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
            error = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(e.getMessage());
        }

        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
    private static String dynamicSite0(int delta, long offset) {
Linkage linkage = Linkage.cells.get(0);
if (linkage == null) {
  try {
    Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", callType());
    linkage = Linkage.keep(0, callSite, null);
  } catch (LinkageError e) {
    linkage = Linkage.keep(0, null, e);
  }
}

try {
    // invoke the linked call site's target exactly
    MethodHandle mh = ((CallSite) linkage.get()).getTarget();
    return (String) mh.invokeExact(delta, offset);
} catch (Throwable t) {
    throw Linkage.pass(t);
}
}
    private static MethodHandle bootstrapHandle() {
Linkage linkage = Linkage.cells.get(1);
if (linkage == null) {
  try {
    MethodHandle holderHandle = MethodHandles.lookup().findStatic(
              PluginInfo.class,
              "c",
              bootstrapType()
          );
    linkage = Linkage.keep(1, holderHandle, null);
  } catch (ReflectiveOperationException e) {
    linkage = Linkage.keep(1, null, Linkage.failure(e));
  } catch (LinkageError e) {
    linkage = Linkage.keep(1, null, e);
  }
}
return (MethodHandle) linkage.get();
}
    private static MethodType bootstrapType() {
Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
return MethodType.methodType(Object.class, classes);
}

        private static MethodType callType() {
Class<?>[] classes = {int.class, long.class};
return MethodType.methodType(String.class, classes);
}

    private static String dynamicSite1(int delta, long offset) {
Linkage linkage = Linkage.cells.get(2);
if (linkage == null) {
  try {
    Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", callType());
    linkage = Linkage.keep(2, callSite, null);
  } catch (LinkageError e) {
    linkage = Linkage.keep(2, null, e);
  }
}

try {
    // invoke the linked call site's target exactly
    MethodHandle mh = ((CallSite) linkage.get()).getTarget();
    return (String) mh.invokeExact(delta, offset);
} catch (Throwable t) {
    throw Linkage.pass(t);
}
}
    
    private static String dynamicSite2(int delta, long offset) {
Linkage linkage = Linkage.cells.get(3);
if (linkage == null) {
  try {
    Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", callType());
    linkage = Linkage.keep(3, callSite, null);
  } catch (LinkageError e) {
    linkage = Linkage.keep(3, null, e);
  }
}

try {
    // invoke the linked call site's target exactly
    MethodHandle mh = ((CallSite) linkage.get()).getTarget();
    return (String) mh.invokeExact(delta, offset);
} catch (Throwable t) {
    throw Linkage.pass(t);
}
}
    private static String dynamicSite3(int delta, long offset) {
Linkage linkage = Linkage.cells.get(4);
if (linkage == null) {
  try {
    Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", callType());
    linkage = Linkage.keep(4, callSite, null);
  } catch (LinkageError e) {
    linkage = Linkage.keep(4, null, e);
  }
}

try {
    // invoke the linked call site's target exactly
    MethodHandle mh = ((CallSite) linkage.get()).getTarget();
    return (String) mh.invokeExact(delta, offset);
} catch (Throwable t) {
    throw Linkage.pass(t);
}
}
    
}
