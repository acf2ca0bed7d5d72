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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class EncryptedStrings {

  private static String[] DT;
  private static String[] ET;
  private static int DS;
  private static int ES;
  private static long keyLong;
  private final String title;
  private final String subtitle;
  private final String footer;
  private final AuthStatus3 colorScheme;
  private final boolean enabled;

  @Generated
  public String getTitle() {
    return title;
  }

  @Generated
  public AuthStatus3 getColorScheme() {
    return colorScheme;
  }

  @Generated
  public String getSubtitle() {
    return subtitle;
  }

  @Generated
  public String getFooter() {
    return footer;
  }

  @Generated
  public boolean isEnabled() {
    return enabled;
  }

  private static void initTable() {
    try {
      keyLong = -2780780574368080806L;
      long k = keyLong ^ 0x5b295cdaa4b6712dL;

      Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (52 + 17),
          (byte) (36 + 47), (byte) (41 + 6), (byte) (20 + 47), (byte) (60 + 6), (byte) (36 + 31), 47,
          (byte) (63 + 17), (byte) (69 + 6), (byte) (12 + 55), (byte) (21 + 62), (byte) (34 + 19),
          (byte) (15 + 65), 97, (byte) (63 + 37), (byte) (8 + 92), (byte) (65 + 40), (byte) (64 + 46),
          (byte) (38 + 65)}, StandardCharsets.UTF_8));
      SecretKeyFactory sf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (64 + 4), 69, 83}, StandardCharsets.UTF_8));
      byte[] ke = new byte[8];

      ke[0] = (byte) (k >>> 56);
      for (int i = 1; i < ke.length; i++) ke[i] = (byte) ((k << 8 * i) >>> 56);
      DESKeySpec ks = new DESKeySpec(ke);

      c.init(Cipher.DECRYPT_MODE, sf.generateSecret(ks), new IvParameterSpec(new byte[8]));
      int z = 1;
      for (int i = 0; i < z; i++) {
        switch (i) {
          case 0:
            ET[0] = StringDecoder7.D("\u057f\u0557\u0564\u057b\u0545\u0579\u0589\u0590\u0544\u0566\u055d\u0553\u058c\u0552\u056f\u0585\u0598\u0564\u0594\u0585\u055e\u0577\u057a\u059b\u056e\u055c\u059a\u057a\u0574\u0580\u0561\u057f", (byte) 116, 68);
            ET[1] = StringDecoder7.C("\u0575\u058a\u0585\u0563\u0540\u0582\u054a\u057f\u055e\u0561\u054b\u0593\u0563\u0562\u058e\u0597\u0584\u0563\u0555\u0558\u058b\u0567\u0564\u0565", (byte) 116, 67);
            ET[2] = StringDecoder7.F("\u0595\u0579\u0589\u057c\u056b\u0560\u05a2\u05ad\u0591\u05b1\u059d\u05a4\u05b5\u05a1\u0580\u05a3\u05b5\u05bb\u0588\u0591\u058a\u05bc\u0583\u0584", (byte) 116, 70);
            ET[3] = StringDecoder7.E("\u057b\u0588\u059d\u057b\u0576\u0581\u0565\u05b0\u056f\u058e\u0593\u0578", (byte) 116, 69);
            ET[4] = StringDecoder7.B("\u0198\u0193\u019d\u01b7\u01d1\u01b0\u01e6\u01db\u01c2\u01b3\u01a1\u01ca\u01d4\u01d5\u01ee\u01a1\u01e2\u01a9\u01b2\u01e3\u01cf\u01cd\u01ba\u01bb", (byte) 116, 66);
            ET[5] = StringDecoder7.E("\u0589\u0568\u05a2\u0567\u0580\u0599\u056d\u059b\u05a4\u05b0\u056e\u0578", (byte) 116, 69);
            break;
          case 1:
            ET[0] = StringDecoder7.F("\u059e\u0576\u0583\u059a\u0564\u0598\u05a8\u05af\u0563\u0585\u057c\u0572\u05ab\u0571\u058e\u05a4\u05b7\u0583\u05b3\u05a4\u057d\u05a9\u0589\u059c\u05b3\u05a2\u05b8\u05ae\u05c0\u0597\u05c1\u05a6\u0592\u05aa\u05b7\u05bf\u05be\u0598\u05c9\u05c8\u05a7\u058d\u0592\u0598", (byte) 116, 70);
            ET[1] = StringDecoder7.F("\u0594\u05a9\u05a4\u0582\u055f\u05a1\u0569\u059e\u057d\u0580\u056b\u05b1\u05a8\u0570\u0588\u0583\u05aa\u05b8\u05b8\u058c\u05aa\u05bc\u0583\u0584", (byte) 116, 70);
            ET[2] = StringDecoder7.D("\u0576\u055a\u056a\u055d\u054c\u0541\u0583\u058e\u0572\u0592\u0581\u0589\u0563\u0567\u0591\u054b\u0562\u0572\u058b\u056c\u0575\u055f\u0568\u056b\u0575\u057a\u0597\u059e\u055e\u0563\u0574\u0568", (byte) 116, 68);
            ET[3] = StringDecoder7.E("\u05a7\u0593\u0599\u0574\u0582\u05a1\u05a2\u0580\u0567\u0571\u056d\u0594\u05b1\u05a0\u0580\u05a6\u058f\u0583\u059a\u05a6\u0590\u05ac\u0583\u0584", (byte) 116, 69);
            ET[4] = StringDecoder7.C("\u0542\u053d\u0547\u0561\u057b\u055a\u0590\u0585\u056c\u055d\u054c\u057d\u0575\u0587\u0576\u0592\u058d\u0564\u0567\u057b\u0557\u058d\u0564\u0565", (byte) 116, 67);
            ET[5] = StringDecoder7.A("\u01c1\u01ab\u01b5\u01b7\u01d6\u019e\u01cf\u01b6\u01a3\u01a1\u01ba\u01af", (byte) 116, 65);
            break;
          case 2:
            ET[0] = StringDecoder7.E("\u05a3\u05a3\u0573\u0575\u05a1\u057d\u05a2\u05a4\u059f\u056f\u0588\u0572\u058e\u05a7\u05b4\u0586\u056b\u058a\u05ae\u059d\u05be\u0597\u05b1\u0591\u05b7\u0593\u05b9\u05c3\u05c0\u0583\u05b4\u05c7", (byte) 116, 69);
            break;
          case 4:
            ET[0] = StringDecoder7.F("\u0569\u0572\u0585\u055e\u0598\u0576\u0567\u05ac\u05ae\u057e\u0586\u0571\u05b0\u058d\u05b7\u05b3\u05ac\u0573\u05a6\u05bb\u058f\u05ac\u0583\u0584", (byte) 116, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Decrypts table entry i on first use; the name is looked up reflectively by the bootstrap method.
  private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long k = seed ^ 0x5bL ^ 0x5b295cdaa4b6712dL;
    if (DT[i] == null) {
      Cipher c;
      SecretKeyFactory sf;
      try {
        c = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (64 + 5), (byte) (38 + 45),
            (byte) (30 + 17), (byte) (46 + 21), (byte) (3 + 63), (byte) (34 + 33), 47, (byte) (36 + 44),
            (byte) (54 + 21), 67, (byte) (5 + 78), (byte) (46 + 7), (byte) (45 + 35), (byte) (76 + 21),
            (byte) (98 + 2), (byte) (94 + 6), (byte) (16 + 89), (byte) (76 + 34), (byte) (2 + 101)},
            StandardCharsets.UTF_8));
        sf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (20 + 48), 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07d2\u07f6\u07f1\u07e9\u07f9\u07f1\u07f6\u07d9\u07f2\u07f0\u07e4", (byte) 36, 68));
      }
      byte[] ke = new byte[8];

      ke[0] = (byte) (k >>> 56);
      for (int b = 1; b < ke.length; b++) ke[b] = (byte) ((k << 8 * b) >>> 56);
      DESKeySpec ks = new DESKeySpec(ke);

      c.init(Cipher.DECRYPT_MODE, sf.generateSecret(ks), new IvParameterSpec(new byte[8]));
      DT[i] = new String(c.doFinal(Base64.getDecoder().decode(ET[i])), StandardCharsets.UTF_8);
    }
    return DT[i];
  }

  static {
    DS = Integer.reverse(1610612736);
    ES = 6;
    DT = new String[DS];
    ET = new String[ES];

    initTable();
  }

  // Bootstrap method: links a call site to the decrypting method above; looked up by name.
  private static Object c(MethodHandles.Lookup l, String m, MethodType t) {
    try {
      MutableCallSite s = new MutableCallSite(l.findStatic(EncryptedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04f7\u0519\u051b\u04fb\u051f\u053e\u0536\u054c\u0538\u0507\u0545\u053b\u0549\u0543\u050c\u0531\u0553\u0552\u054a\u0550\u054a\u051f", (byte) 94, 68),
          EncryptedStrings.class.getClassLoader())).asType(t));
      return s;
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("\u019e\u01ab\u01aa\u016d\u01ad\u01a9\u01a4\u01ad\u01b8\u01a7\u0174\u01b2\u01b6\u01af\u01b2\u01b8\u017a\u04ec\u0510\u050b\u0503\u0513\u050b\u0510\u04f3\u050c\u050a\u04fe\u0191", (byte) 94, 66)
          + m + StringDecoder7.E("\u0554", (byte) 94, 69) + t.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static MethodHandle bootstrapHandle() {
    Linkage cS = Linkage.CS.get(1);
    if (cS == null) {
      try {
        cS = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        cS = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError e) {
        cS = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) cS.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[]{
      java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class});
  }

  private static MethodType siteType() {
    return MethodType.methodType(String.class, new Class<?>[]{
      int.class, long.class});
  }

  // Lazily linked call sites and handles, each cell keeping either its value or its linkage error.
  private static final class Linkage {

    static final AtomicReferenceArray<Linkage> CS = new AtomicReferenceArray<>(7);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int index, Object value, LinkageError error) {
      CS.compareAndSet(index, null, new Linkage(value, error));
      return CS.get(index);
    }

    Object get() {
      if (this.error != null) throw this.error;
      return this.value;
    }

    static Object site(MethodHandle ourstrap, Object... bootstrapParameters) {
      try {
        Object m = ourstrap.invokeWithArguments(bootstrapParameters);
        if (!(m instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) m).getTarget()
            .type()
            .equals(bootstrapParameters[2])) {
          throw new WrongMethodTypeException();
        }
        return m;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle ourstrap, Object... bootstrapParameters) {
      try {
        if (ourstrap.type().parameterCount() < 2 || ourstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) bootstrapParameters[2]).invoke(ourstrap.invokeWithArguments(bootstrapParameters));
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
      LinkageError err = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
      err.initCause(e.getCause() == null ? e : e.getCause());
      return err;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  @Override
  @Generated
  public String toString() {
    return callSite0(offsetA & offsetB, maskD) + getTitle() + callSite1(maskE & maskF, maskG) + getSubtitle() + callSite2(maskH & maskI, maskJ) + getFooter() + callSite3(maskK, maskL ^ maskM) + getColorScheme() + callSite4(maskN, maskO ^ maskP) + isEnabled() + callSite5(maskQ, maskR);
  }

  private static int maskE = (134217728 >>> 219 | 134217728 << -219) & ~0;

  private static int offsetA = (0 >>> 199 | 0 << ~199 + 1) & ~0;

  private static int maskF = Integer.reverse(-1);

  private static int offsetB = Integer.reverse(-1);

  private static long maskG = Long.reverse(-9206520643758778725L);

  private static long maskD = Long.reverse(-9206520643758778725L);

  private static int maskH = Integer.reverse(1073741824);

  private static int maskI = Integer.reverse(-1);

  private static long maskJ = Long.reverse(-9206520643758778725L);

  private static int maskK = 786432 >>> 146 | 786432 << -146;

  private static long maskL = Long.reverse(6502034856509511323L);

  private static long maskM = Long.reverse(-2738188573441261568L);

  private static int maskN = Integer.reverse(536870912);

  private static long maskO = Long.reverse(6502034856509511323L);

  private static long maskP = Long.reverse(-2738188573441261568L);

  private static int maskQ = (40960 >>> 141 | 40960 << ~141 + 1) & ~0;

  private static long maskR = Long.reverse(-9206520643758778725L);

  private static String callSite0(int i, long s) {
    Linkage cS = Linkage.CS.get(0);
    if (cS == null) {
      try {
        cS = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError e) {
        cS = Linkage.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) cS.get())
          .getTarget().invokeExact(i, s);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static String callSite1(int i, long s) {
    Linkage cS = Linkage.CS.get(2);
    if (cS == null) {
      try {
        cS = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError e) {
        cS = Linkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) cS.get()).getTarget().invokeExact(i, s);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static String callSite2(int i, long s) {
    Linkage cS = Linkage.CS.get(3);
    if (cS == null) {
      try {
        cS = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError e) {
        cS = Linkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) cS.get()).getTarget().invokeExact(i, s);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static String callSite3(int i, long s) {
    Linkage cS = Linkage.CS.get(4);
    if (cS == null) {
      try {
        cS = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError e) {
        cS = Linkage.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) cS.get()).getTarget().invokeExact(i, s);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static String callSite4(int i, long s) {
    Linkage cS = Linkage.CS.get(5);
    if (cS == null) {
      try {
        cS = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError e) {
        cS = Linkage.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) cS.get())
          .getTarget().invokeExact(i, s);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static String callSite5(int i, long s) {
    Linkage cS = Linkage.CS.get(6);
    if (cS == null) {
      try {
        cS = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      } catch (LinkageError e) {
        cS = Linkage.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) cS.get()).getTarget().invokeExact(i, s);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
}
