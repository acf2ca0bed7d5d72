package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DebugFlags2 {
   static int i1;
   static int i2;
   static int i3;
   static long l4;
   static int i5;
   static long l6;
   static int i7;
   static long l8;
   static int i9;
   static int i10;
   public static String textA;
   static long l11;
   static int i12;
   static long l13;
   static int i14;
   static long l15;
   static long l16;
   static long l17;
   static final String zName;
   static int i18;
   static long l19;
   static long l20;
   static int i21;
   public static final double threshold = 1.9D;
   public static final int onDisable;
   static long l22;
   static int i23;
   static int i24;
   static long l25;
   static int i26;
   static int i27;
   static int i28;
   static int i29;
   static long l30;
   static int i31;
   static int i32;
   static int i33;
   static int i34;
   public static String textB;
   static int i35;
   static int i36;
   static long l37;
   static int i38;
   static int i39;
   static String[] a40;
   static long l41;
   static int i42;
   static int i43;
   static int i44;
   public static long next;
   static long l45;
   static long l46;
   static long l47;
   static int i48;
   static int i49;
   static long l50;
   static long l51;
   static long l52;
   static int i53;
   static long l54;
   static int i55;
   static int i56;
   static long l57;
   static long l58;
   static int i59;
   static long l60;
   static long l61;
   static int i62;
   static double d63;
   public static boolean flagI;
   static int i64;
   static long l65;
   static int i66;
   public static boolean flagH;
   static int i67;
   static long l68;
   static long l69;
   static long l70;
   static long l71;
   static int i72;
   static long l73;
   static int i74;
   static long l75;
   static int i76;
   static int i77;
   static long l78;
   static int i79;
   static int i80;
   static int i81;
   static int i82;
   static double d83;
   static long l84;
   public static String textC;
   static long l85;
   static long l86;
   static long l87;
   static int i88;
   static long l89;
   static long l90;
   static long l91;
   static int i92;
   static long l93;
   public static boolean flagJ;
   static int i94;
   static int i95;
   static int i96;
   static int i97;
   static long l98;
   static int i99;
   static int i100;
   static long l101;
   static long l102;
   static long l103;
   static int[] c;
   static String[] s;
   static long l106;
   static long l107;
   static long l108;
   static int i109;
   static int i110;
   static int i111;
   static int i112;
   static double d113;
   static int i114;
   static long l115;

   // Loads the class named by the formatted suffix and parses the string returned by its static method.
   public static double resolveDouble(String value) {
      try {
         String format = zName;
         Object[] args = new Object[i94];
         args[i7] = value.substring(i48).toLowerCase();
         return Double.parseDouble((String)Class.forName(String.format(format, args)).getMethod(linkedSite14(i36, l73), new Class[i29]).invoke((Object)null, new Object[i21]));
      } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
         return d113;
      }
   }

   static void initConstants() {
      c = new int[94];
      c[0] = StringDecoder7.C("", (byte)3, 67).length();
      c[1] = (35 ^ 43) & ~(179 ^ 187);
      c[2] = -(~19504 & 24509) & (~1043 & 8095);
      c[3] = 97 + 132 - 162 + 104;
      c[4] = -StringDecoder7.C("", (byte)3, 67).length();
      c[5] = StringDecoder7.D("", (byte)3, 68).length();
      c[6] = 71 ^ 3;
      c[7] = 18 + 52 - 19 + 94;
      c[8] = -(~11332 & 15941) & (~3319 & 24311);
      c[9] = 36 ^ 104 ^ (43 ^ 9);
      c[10] = ~2867 & 1051443;
      c[11] = 147 ^ 167;
      c[12] = -(~6292 & 16383) & (~20612 & 134248430);
      c[13] = 171 + 27 - 11 + 0;
      c[14] = 132 + 72 - 76 + 24 + (79 ^ 126) - (24 + 164 - 101 + 100) + (12 + 128 - 96 + 96);
      c[15] = -(-(~6208 & 31607) & (~3144 & 1073770366));
      c[16] = -(~17409 & 19581) & (~1536 & 536874619);
      c[17] = -(-(~160 & 10987) & (~309 & 1610623871));
      c[18] = 179 ^ 183;
      c[19] = -(-StringDecoder7.A("", (byte)3, 65).length() & (~0 & 2147483647));
      c[20] = 21 + 201 - 220 + 253 ^ 39 + 75 - 111 + 190;
      c[21] = -(~310 & 536871222);
      c[22] = -(~562 & 31486) & (~1072 & 268467451);
      c[23] = 40 ^ 65;
      c[24] = ~23646 & 318558;
      c[25] = 73 ^ 6;
      c[26] = -(~8449 & 28535) & (~12426 & 1342209791);
      c[27] = -(~1032 & 19643) & (~13377 & 33586419);
      c[28] = ~10405 & 184559781;
      c[29] = 65 + 39 - -50 + 62;
      c[30] = 178 ^ 169;
      c[31] = -(~771 & 29691) & (~2304 & 402684407);
      c[32] = 181 + 105 - 42 + 5;
      c[33] = 33 ^ 29 ^ (27 ^ 9);
      c[34] = -(-(~1724 & 22206) & (~2042 & 1342199803));
      c[35] = -(-StringDecoder7.C("", (byte)3, 67).length() & (~0 & 2147483647));
      c[36] = 6 ^ 62 ^ (230 ^ 160);
      c[37] = -(-(~9352 & 32206) & (~48 & 268458357));
      c[38] = 124 ^ 22 ^ (45 ^ 87);
      c[39] = ~25880 & 1610638616;
      c[40] = (70 ^ 117) + (39 ^ 126) - (83 ^ 93) + (225 ^ 191);
      c[41] = 89 ^ 83;
      c[42] = (131 ^ 185) + (31 ^ 76) - (106 ^ 48) + (130 + 56 - 67 + 54);
      c[43] = -(~30206 & 2013296126);
      c[44] = -(~2870 & 32767) & (~53 & 75527421);
      c[45] = 79 ^ 25;
      c[46] = 134 + 77 - 117 + 43 ^ 94 + 39 - 14 + 61;
      c[47] = -(-(~20992 & 32379) & (~769 & 2080386939));
      c[48] = ~12300 & 323596;
      c[49] = (229 ^ 135) + (85 ^ 107) - StringDecoder7.A("", (byte)3, 65).length() + (119 ^ 103);
      c[50] = 60 ^ 6;
      c[51] = (14 ^ 116) + (166 ^ 198) - (64 + 57 - 48 + 107) + (73 ^ 49);
      c[52] = -(~64 & 20461) & (~8194 & 1342205871);
      c[53] = 81 ^ 77;
      c[54] = ~26008 & 1744856472;
      c[55] = -(~18449 & 23519) & (~17408 & 12081101);
      c[56] = 208 ^ 128 ^ (149 ^ 182);
      c[57] = 116 + 26 - 41 + 60;
      c[58] = -(-(~28681 & 31739) & (~9228 & 1744842749));
      c[59] = ~10657 & 1476405665;
      c[60] = -(-(~7 & 13295) & (~17432 & 671119359));
      c[61] = ~22100 & 939546196;
      c[62] = -(-(~4 & 20157) & (~12550 & 1207992254));
      c[63] = 247 ^ 143;
      c[64] = 65 + 43 - -50 + 4;
      c[65] = ~14176 & 65025888;
      c[66] = 213 ^ 128;
      c[67] = ~2158 & 67111022;
      c[68] = 133 ^ 141;
      c[69] = 6 ^ 98 ^ (75 ^ 23);
      c[70] = StringDecoder7.E("", (byte)3, 69).length();
      c[71] = 99 ^ 47 ^ (90 ^ 19);
      c[72] = 171 ^ 173;
      c[73] = 170 ^ 173;
      c[74] = 30 ^ 23;
      c[75] = 100 ^ 111;
      c[76] = 168 + 116 - 271 + 162 ^ 143 + 17 - 16 + 19;
      c[77] = 149 ^ 187 ^ (124 ^ 95);
      c[78] = 24 ^ 22;
      c[79] = 114 ^ 82 ^ (149 ^ 186);
      c[80] = 74 + 32 - -54 + 15 ^ 114 + 70 - 36 + 42;
      c[81] = 22 ^ 4;
      c[82] = (180 ^ 190) ^ (152 ^ 129);
      c[83] = 79 + 132 - 184 + 130 ^ 18 + 64 - 3 + 58;
      c[84] = 52 ^ 33;
      c[85] = 35 ^ 60 ^ (24 ^ 17);
      c[86] = 183 ^ 160;
      c[87] = 106 + 90 - 50 + 30 ^ 107 + 96 - 179 + 144;
      c[88] = 187 ^ 162;
      c[89] = 105 ^ 32 ^ (53 ^ 102);
      c[90] = 70 ^ 91;
      c[91] = 1 ^ 31;
      c[92] = 37 ^ 58;
      c[93] = 57 ^ 42 ^ (125 ^ 78);
   }

   static int compareDoubles(double first, double second) {
      return first > second ? 1 : (first == second ? 0 : -1);
   }

   public static void getState(AuthSession session) {
      String storageKey = linkedSite24(i100 & i39, l11).concat(linkedSite23(i5, l41)).concat(linkedSite22(i18, l70 ^ l75)).concat(linkedSite21(i38 & i59, l102)).concat(linkedSite20(i42 & i33, l91)).concat(linkedSite19(i96, l45 ^ l19)).concat(linkedSite18(i77, l57 ^ l8)).concat(linkedSite17(i95 & i99, l6)).concat(linkedSite16(i80, l108)).concat(linkedSite15(i111, l68));
      // Regenerate the stored values when they are missing or malformed.
      if (!session.fileExists() || !session.containsKey2(storageKey) || session.getStringOrNull(storageKey).length() != i3) {
         session.putValue(linkedSite25(i24 & i9, l58), KeyedStringDecryptor.decryptKeyed(UUID.randomUUID().toString()));
         session.putValue(linkedSite26(i74, l25), i55 != 0);
         session.ensureLoaded();
      }

      textC = String.valueOf((new StringBuilder()).append(linkedSite31(i66, l78).concat(linkedSite30(i27, l60 ^ l84)).concat(linkedSite29(i72, l13)).concat(linkedSite28(i1, l71 ^ l16)).concat(String.valueOf((new StringBuilder()).append(storageKey.substring(i114, i64)).append(storageKey.substring(i35, i28))).toUpperCase()).concat(linkedSite27(i67 & i56, l103))).append(session.getStringOrNull(storageKey)));
      next = System.currentTimeMillis();
      flagH = session.getBoolean(linkedSite32(i92, l107 ^ l85), i97 != 0);
   }

   public static boolean checkLength(String value) {
      int flag;
      if (compareDoubleValues(resolveDouble(value), d63) != 0) {
         flag = i23;
         "".length();
         if (StringDecoder7.A("", (byte)49, 65).length() <= ((73 + 126 - 81 + 24 ^ 87 + 0 - 24 + 105) & (4 ^ 69 ^ (55 ^ 80) ^ -StringDecoder7.E("", (byte)49, 69).length()))) {
            return ((62 + 94 - -50 + 18 ^ 91 + 106 - 95 + 96) & (68 + 19 - -10 + 75 ^ 133 + 74 - 142 + 73 ^ -StringDecoder7.D("", (byte)49, 68).length()) & 1) != 0;
         }
      } else {
         flag = i34;
      }

      return (flag & 1) != 0;
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String decryptEntry(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 16L ^ 0xd9a1633a48d7559dL;
      if (a40[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.C("", (byte)107, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)107, 69));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)107, 69));
         }

         "".length();
         if (-StringDecoder7.C("", (byte)107, 67).length() > StringDecoder7.F("", (byte)107, 70).length()) {
            return null;
         } else {
            byte[] keyBytes = new byte[c[68]];
            keyBytes[c[1]] = (byte)((int)(derivedKey >>> c[69]));

            for(int i = c[5]; i < c[68]; ++i) {
               keyBytes[i] = (byte)((int)(derivedKey << i * c[68] >>> c[69]));
               "".length();
               if (StringDecoder7.C("", (byte)107, 67).length() == (150 ^ 146)) {
                  return null;
               }
            }

            cipher.init(c[0], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[c[68]]));
            a40[index] = new String(cipher.doFinal(Base64.getDecoder().decode(s[index])), StandardCharsets.UTF_8);
         }
      }

      return a40[index];
   }

   static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DebugFlags2.class, StringDecoder7.A("", (byte)5, 65), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)5, 65), DebugFlags2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.D("", (byte)5, 68)).append(name).append(StringDecoder7.B("", (byte)5, 66)).append(type.toString())), e);
      }
   }

   // Fills the table of encoded strings that decryptEntry decodes on demand.
   static void initDecryptedStrings() {
      try {
         l106 = 3857651343130881795L;
         long derivedKey = l106 ^ 0xd9a1633a48d7559dL;
         Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte)27, 67));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)27, 65));
         byte[] keyBytes = new byte[c[68]];
         keyBytes[c[1]] = (byte)((int)(derivedKey >>> c[69]));

         for(int i = c[5]; i < c[68]; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * c[68] >>> c[69]));
            "".length();
            if (-StringDecoder7.C("", (byte)27, 67).length() > 0) {
               return;
            }
         }

         cipher.init(c[0], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[c[68]]));
         int count = c[5];

         for(int step = c[1]; step < count; ++step) {
            switch(step) {
            case 0:
               s[c[1]] = StringDecoder7.D("", (byte)27, 68);
               s[c[5]] = StringDecoder7.D("", (byte)27, 68);
               s[c[0]] = StringDecoder7.E("", (byte)27, 69);
               s[c[70]] = StringDecoder7.E("", (byte)27, 69);
               s[c[18]] = StringDecoder7.C("", (byte)27, 67);
               s[c[71]] = StringDecoder7.B("", (byte)27, 66);
               s[c[72]] = StringDecoder7.E("", (byte)27, 69);
               s[c[73]] = StringDecoder7.C("", (byte)27, 67);
               s[c[68]] = StringDecoder7.A("", (byte)27, 65);
               s[c[74]] = StringDecoder7.D("", (byte)27, 68);
               s[c[41]] = StringDecoder7.D("", (byte)27, 68);
               s[c[75]] = StringDecoder7.D("", (byte)27, 68);
               s[c[76]] = StringDecoder7.D("", (byte)27, 68);
               s[c[77]] = StringDecoder7.D("", (byte)27, 68);
               s[c[78]] = StringDecoder7.D("", (byte)27, 68);
               s[c[79]] = StringDecoder7.D("", (byte)27, 68);
               s[c[38]] = StringDecoder7.B("", (byte)27, 66);
               s[c[80]] = StringDecoder7.F("", (byte)27, 70);
               s[c[81]] = StringDecoder7.A("", (byte)27, 65);
               s[c[82]] = StringDecoder7.C("", (byte)27, 67);
               s[c[83]] = StringDecoder7.F("", (byte)27, 70);
               s[c[84]] = StringDecoder7.C("", (byte)27, 67);
               s[c[85]] = StringDecoder7.E("", (byte)27, 69);
               s[c[86]] = StringDecoder7.E("", (byte)27, 69);
               s[c[87]] = StringDecoder7.E("", (byte)27, 69);
               s[c[88]] = StringDecoder7.B("", (byte)27, 66);
               s[c[89]] = StringDecoder7.D("", (byte)27, 68);
               s[c[30]] = StringDecoder7.D("", (byte)27, 68);
               s[c[53]] = StringDecoder7.F("", (byte)27, 70);
               s[c[90]] = StringDecoder7.F("", (byte)27, 70);
               s[c[91]] = StringDecoder7.B("", (byte)27, 66);
               s[c[92]] = StringDecoder7.D("", (byte)27, 68);
               s[c[93]] = StringDecoder7.C("", (byte)27, 67);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 1:
               s[c[1]] = StringDecoder7.B("", (byte)27, 66);
               s[c[5]] = StringDecoder7.C("", (byte)27, 67);
               s[c[0]] = StringDecoder7.E("", (byte)27, 69);
               s[c[70]] = StringDecoder7.A("", (byte)27, 65);
               s[c[18]] = StringDecoder7.E("", (byte)27, 69);
               s[c[71]] = StringDecoder7.C("", (byte)27, 67);
               s[c[72]] = StringDecoder7.E("", (byte)27, 69);
               s[c[73]] = StringDecoder7.F("", (byte)27, 70);
               s[c[68]] = StringDecoder7.B("", (byte)27, 66);
               s[c[74]] = StringDecoder7.B("", (byte)27, 66);
               s[c[41]] = StringDecoder7.B("", (byte)27, 66);
               s[c[75]] = StringDecoder7.B("", (byte)27, 66);
               s[c[76]] = StringDecoder7.F("", (byte)27, 70);
               s[c[77]] = StringDecoder7.C("", (byte)27, 67);
               s[c[78]] = StringDecoder7.D("", (byte)27, 68);
               s[c[79]] = StringDecoder7.B("", (byte)27, 66);
               s[c[38]] = StringDecoder7.F("", (byte)27, 70);
               s[c[80]] = StringDecoder7.C("", (byte)27, 67);
               s[c[81]] = StringDecoder7.E("", (byte)27, 69);
               s[c[82]] = StringDecoder7.C("", (byte)27, 67);
               s[c[83]] = StringDecoder7.A("", (byte)27, 65);
               s[c[84]] = StringDecoder7.C("", (byte)27, 67);
               s[c[85]] = StringDecoder7.D("", (byte)27, 68);
               s[c[86]] = StringDecoder7.B("", (byte)27, 66);
               s[c[87]] = StringDecoder7.C("", (byte)27, 67);
               s[c[88]] = StringDecoder7.E("", (byte)27, 69);
               s[c[89]] = StringDecoder7.D("", (byte)27, 68);
               s[c[30]] = StringDecoder7.A("", (byte)27, 65);
               s[c[53]] = StringDecoder7.F("", (byte)27, 70);
               s[c[90]] = StringDecoder7.B("", (byte)27, 66);
               s[c[91]] = StringDecoder7.C("", (byte)27, 67);
               s[c[92]] = StringDecoder7.B("", (byte)27, 66);
               s[c[93]] = StringDecoder7.B("", (byte)27, 66);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 2:
               s[c[1]] = StringDecoder7.A("", (byte)27, 65);
               "".length();
               if (-StringDecoder7.F("", (byte)27, 70).length() > 0) {
                  return;
               }
               break;
            case 4:
               s[c[1]] = StringDecoder7.F("", (byte)27, 70);
               break;
            default:
               break;
            }

            "".length();
            if (((251 ^ 172 ^ (113 ^ 5)) & (17 ^ 28 ^ (64 ^ 110) ^ -StringDecoder7.E("", (byte)27, 69).length())) < 0) {
               return;
            }
         }

         "".length();
         if (StringDecoder7.E("", (byte)27, 69).length() != StringDecoder7.D("", (byte)27, 68).length()) {
            return;
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public static boolean checkBound(double value) {
      int flag;
      if (compareDoubles(value, d83) >= 0) {
         flag = i31;
         "".length();
         if (StringDecoder7.F("", (byte)88, 70).length() >= (68 ^ 2 ^ (246 ^ 180))) {
            return ((174 ^ 146 ^ (92 ^ 59)) & (101 ^ 74 ^ (44 ^ 88) ^ -StringDecoder7.C("", (byte)88, 67).length()) & 1) != 0;
         }
      } else {
         flag = i32;
      }

      return (flag & 1) != 0;
   }

   static int compareDoubleValues(double first, double second) {
      return first > second ? 1 : (first == second ? 0 : -1);
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedSite0(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, (Object)MethodHandles.lookup().findStatic(DebugFlags2.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedSite1(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite2(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite3(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite4(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite5(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite6(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite7(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite8(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite9(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite10(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite11(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite12(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite13(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite14(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite15(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite16(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite17(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite18(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(19, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite19(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(20, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite20(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(21, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite21(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(22, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite22(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(23, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite23(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(24, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite24(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(25, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite25(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(26, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite26(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(27, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite27(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(28, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite28(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(29, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite29(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(30, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite30(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(31, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite31(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(32, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkedSite32(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(33, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   static {
      initConstants();
      onDisable = c[0];
      i94 = Integer.reverse(Integer.MIN_VALUE);
      i7 = Integer.reverse(c[1]);
      i48 = c[2] >>> c[3] | c[2] << (c[3] ^ c[4]) + c[5];
      i36 = c[1] >>> c[6] | c[1] << -c[6];
      l73 = Long.reverse(-3965426701696724564L);
      i29 = Integer.reverse(c[1]);
      i21 = (c[1] >>> c[7] | c[1] << -c[7]) & c[4];
      d113 = Double.longBitsToDouble(Long.reverse(4093L));
      d63 = Double.longBitsToDouble(Long.reverse(4093L));
      i23 = (c[8] >>> c[9] | c[8] << (c[9] ^ c[4]) + c[5]) & c[4];
      i34 = Integer.reverse(c[1]);
      d83 = Double.longBitsToDouble(Long.reverse(7378697629483827196L));
      i31 = (c[10] >>> c[11] | c[10] << -c[11]) & c[4];
      i32 = Integer.reverse(c[1]);
      i100 = (c[12] >>> c[13] | c[12] << -c[13]) & c[4];
      i39 = Integer.reverse(c[4]);
      l11 = Long.reverse(-3965426701696724564L);
      i5 = c[12] >>> c[14] | c[12] << -c[14];
      l41 = Long.reverse(-3965426701696724564L);
      i18 = Integer.reverse(c[15]);
      l70 = Long.reverse(-4541887454000148052L);
      l75 = Long.reverse(576460752303423488L);
      i38 = Integer.reverse(c[16]);
      i59 = Integer.reverse(c[4]);
      l102 = Long.reverse(-3965426701696724564L);
      i42 = Integer.reverse(c[17]);
      i33 = (c[4] >>> c[18] | c[4] << (c[18] ^ c[4]) + c[5]) & c[4];
      l91 = Long.reverse(-3965426701696724564L);
      i96 = (c[19] >>> c[20] | c[19] << (c[20] ^ c[4]) + c[5]) & c[4];
      l45 = Long.reverse(-4541887454000148052L);
      l19 = Long.reverse(576460752303423488L);
      i77 = Integer.reverse(c[21]);
      l57 = Long.reverse(-4541887454000148052L);
      l8 = Long.reverse(576460752303423488L);
      i95 = Integer.reverse(c[22]);
      i99 = c[4] >>> c[23] | c[4] << -c[23];
      l6 = Long.reverse(-3965426701696724564L);
      i80 = c[24] >>> c[25] | c[24] << (c[25] ^ c[4]) + c[5];
      l108 = Long.reverse(-3965426701696724564L);
      i111 = Integer.reverse(c[26]);
      l68 = Long.reverse(-3965426701696724564L);
      i3 = Integer.reverse(c[27]);
      i24 = c[28] >>> c[29] | c[28] << -c[29];
      i9 = (c[4] >>> c[30] | c[4] << (c[30] ^ c[4]) + c[5]) & c[4];
      l58 = Long.reverse(-3965426701696724564L);
      i74 = (c[31] >>> c[32] | c[31] << -c[32]) & c[4];
      l25 = Long.reverse(-3965426701696724564L);
      i55 = (c[1] >>> c[33] | c[1] << -c[33]) & c[4];
      i66 = Integer.reverse(c[34]);
      l78 = Long.reverse(-3965426701696724564L);
      i27 = (c[35] >>> c[36] | c[35] << (c[36] ^ c[4]) + c[5]) & c[4];
      l60 = Long.reverse(-4541887454000148052L);
      l84 = Long.reverse(576460752303423488L);
      i72 = Integer.reverse(c[37]);
      l13 = Long.reverse(-3965426701696724564L);
      i1 = Integer.reverse(c[12]);
      l71 = Long.reverse(-4541887454000148052L);
      l16 = Long.reverse(576460752303423488L);
      i114 = c[1] >>> c[38] | c[1] << -c[38];
      i64 = c[39] >>> c[40] | c[39] << -c[40];
      i35 = Integer.reverse(c[21]);
      i28 = c[41] >>> c[42] | c[41] << -c[42];
      i67 = Integer.reverse(c[43]);
      i56 = Integer.reverse(c[4]);
      l103 = Long.reverse(-3965426701696724564L);
      i92 = (c[44] >>> c[45] | c[44] << -c[45]) & c[4];
      l107 = Long.reverse(-4541887454000148052L);
      l85 = Long.reverse(576460752303423488L);
      i97 = (c[1] >>> c[46] | c[1] << -c[46]) & c[4];
      i112 = Integer.reverse(c[47]);
      i14 = Integer.reverse(c[47]);
      i79 = c[48] >>> c[49] | c[48] << (c[49] ^ c[4]) + c[5];
      l89 = Long.reverse(-4541887454000148052L);
      l61 = Long.reverse(576460752303423488L);
      i43 = (c[26] >>> c[50] | c[26] << -c[50]) & c[4];
      i82 = c[4] >>> c[51] | c[4] << (c[51] ^ c[4]) + c[5];
      l50 = Long.reverse(-3965426701696724564L);
      i10 = c[52] >>> c[53] | c[52] << (c[53] ^ c[4]) + c[5];
      l115 = Long.reverse(-3965426701696724564L);
      i44 = Integer.reverse(c[54]);
      l87 = Long.reverse(-4541887454000148052L);
      l65 = Long.reverse(576460752303423488L);
      i109 = (c[55] >>> c[56] | c[55] << (c[56] ^ c[4]) + c[5]) & c[4];
      l47 = Long.reverse(-4541887454000148052L);
      l20 = Long.reverse(576460752303423488L);
      i62 = Integer.reverse(c[31]);
      i49 = (c[4] >>> c[57] | c[4] << -c[57]) & c[4];
      l98 = Long.reverse(-3965426701696724564L);
      i12 = Integer.reverse(c[58]);
      l17 = Long.reverse(-4541887454000148052L);
      l37 = Long.reverse(576460752303423488L);
      i53 = Integer.reverse(c[59]);
      l101 = Long.reverse(-4541887454000148052L);
      l15 = Long.reverse(576460752303423488L);
      i2 = Integer.reverse(c[60]);
      l90 = Long.reverse(-4541887454000148052L);
      l30 = Long.reverse(576460752303423488L);
      i26 = Integer.reverse(c[61]);
      l54 = Long.reverse(-4541887454000148052L);
      l46 = Long.reverse(576460752303423488L);
      i81 = Integer.reverse(c[62]);
      l52 = Long.reverse(-4541887454000148052L);
      l86 = Long.reverse(576460752303423488L);
      i110 = c[63] >>> c[64] | c[63] << -c[64];
      l51 = Long.reverse(-4541887454000148052L);
      l22 = Long.reverse(576460752303423488L);
      i76 = c[65] >>> c[66] | c[65] << (c[66] ^ c[4]) + c[5];
      l4 = Long.reverse(-3965426701696724564L);
      i88 = Integer.reverse(c[67]);
      l93 = Long.reverse(-4541887454000148052L);
      l69 = Long.reverse(576460752303423488L);
      a40 = new String[i112];
      s = new String[i14];
      initDecryptedStrings();
      zName = linkedSite2(i79, l89 ^ l61).replace(linkedSite0(i43 & i82, l50), linkedSite1(i10, l115));
      textA = linkedSite3(i44, l87 ^ l65);
      textB = linkedSite4(i109, l47 ^ l20);
      textC = linkedSite13(i62 & i49, l98).concat(linkedSite12(i12, l17 ^ l37)).concat(linkedSite11(i53, l101 ^ l15)).concat(linkedSite10(i2, l90 ^ l30)).concat(linkedSite9(i26, l54 ^ l46)).concat(linkedSite8(i81, l52 ^ l86)).concat(linkedSite7(i110, l51 ^ l22)).concat(linkedSite6(i76, l4)).concat(linkedSite5(i88, l93 ^ l69));
   }

   // Caches each linked call site or the linkage error it produced, one slot per site.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(34);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteCache(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return site;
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
            MethodHandle value = MethodHandles.identity((Class<?>) args[2]);
            return value.invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException reflection) {
         if (reflection.getCause() instanceof LinkageError) {
            return (LinkageError) reflection.getCause();
         }
         LinkageError result = new IncompatibleClassChangeError(reflection.getMessage());
         if (reflection instanceof IllegalAccessException) {
            result = new IllegalAccessError(reflection.getMessage());
         }
         if (reflection instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(reflection.getMessage());
         }
         if (reflection instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(reflection.getMessage());
         }
         result.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
         return result;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
         throw (T) value;
      }
   }

}
