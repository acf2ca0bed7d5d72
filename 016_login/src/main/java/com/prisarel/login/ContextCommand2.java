/*
 * Supplies a login plugin command whose only job is to send a fixed set of text lines to whoever
 * runs it, with every line kept encrypted in the class and decrypted on first use. Each line comes
 * from one of the decryptSite methods, which builds a call site once, stores it in a slot of the
 * shared Linkage.cells table, and invokes it with an index and a key. The call site's target reads
 * the Base64 ciphertext at that index from encryptedStrings, decrypts it with a DES key derived
 * from the long argument, and keeps the plain text in decryptedStrings. The static initializer
 * must finish before any decryptSite call, because it allocates both string arrays and fills
 * encryptedStrings.
 */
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

/**
 * Command that prints its text through the sender, or as title and subtitle pairs when the sender
 * is an AuthPlayer, with a set of extra lines sent only when the inherited status matches
 * ClientMarker.value.
 */
public class ContextCommand2 extends AbstractCommand2 {
   /**
    * Used only as the index argument for the command's first constructor string, alongside the XOR
    * of keyLongA and ensureFlagA as its key.
    */
   private static int fileLoadFlag = Integer.reverse(0);
   /**
    * The int and long fields from here down are set once in the static initializer and are only
    * read as the index and key arguments of the decryptSite calls, often combined in pairs by XOR
    * or AND at the call.
    */
   private static long keyLongA;
   private static long ensureFlagA;
   private static int keyLongB;
   private static long value;
   private static long reloadResult;
   private static int saveResultA;
   private static int keyCodeA;
   private static int keyMaskA;
   private static int keyMaskB;
   private static int keyCodeB;
   private static long keyMaskC;
   private static int keyLowA;
   private static long existsFlagA;
   private static long reloadFlag;
   private static int ensureDefault;
   private static long createdResult;
   private static long containsFlagA;
   private static int reloadResultB;
   private static long keyCodeC;
   private static long keyLongD;
   private static int maskY;
   private static long maskZ;
   private static long keyLongE;
   private static int deleteCodeB;
   private static long deleteResultA;
   private static int deleteCodeA;
   private static int keyLongF;
   private static long keyLongG;
   private static int maskG;
   private static int keyLongC;
   private static long deleteResultB;
   private static int deleteResultC;
   private static long loadedFlagB;
   private static long loadedFlagA;
   private static int containsFlagB;
   private static long containsFlagC;
   private static long keyCodeD;
   private static int keyLongH;
   private static long keyLongI;
   private static int keyCodeE;
   private static long keyLongJ;
   private static long keyCodeF;
   private static int cacheSize;
   private static long stringsSize;
   private static long keyLongO;
   private static int keyIntD;
   private static long keyLongV;
   private static long keyLongK;
   private static int keyIntF;
   private static long keyLongR;
   private static long keyLongT;
   private static int keyIntG;
   private static long keyLongQ;
   private static long keyLongL;
   private static int keyIntC;
   private static long keyLongW;
   private static int keyIntH;
   private static long keyLongN;
   private static long keyLongP;
   private static int keyIntE;
   private static long keyLongU;
   private static long keyLongM;
   private static int keyIntA;
   private static int keyIntB;
   private static long keyLongS;
   private static int sizeB;
   private static int sizeA;
   /**
    * Plain-text cache indexed like encryptedStrings; a null slot means that string has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertext for each string, filled by initStrings and read by method a at the same
    * index.
    */
   private static String[] encryptedStrings;
   /**
    * Seed that initStrings XORs with a fixed long to derive its DES key.
    */
   private static long keySeed;

   // Obfuscated constants passed to the string call sites
   static {
      // Each int expression of the form x >>> n | x << ~n + 1 (or << -n) equals
      // Integer.rotateRight(x, n), since ~n + 1 is -n and Java uses only the low five shift bits;
      // a trailing & ~0 leaves the value unchanged.
      keyLongA = Long.reverse(-4036549943606582787L);
      ensureFlagA = Long.reverse(8935141660703064064L);
      keyLongB = 16777216 >>> 120 | 16777216 << ~120 + 1;
      value = Long.reverse(-4036549943606582787L);
      reloadResult = Long.reverse(8935141660703064064L);
      saveResultA = 0 >>> 239 | 0 << -239;
      keyCodeA = 0 >>> 179 | 0 << ~179 + 1;
      keyMaskA = Integer.reverse(0);
      keyMaskB = 8 >>> 2 | 8 << ~2 + 1;
      keyCodeB = -1 >>> 0 | -1 << ~0 + 1;
      keyMaskC = Long.reverse(-4901241072061718019L);
      keyLowA = 393216 >>> 81 | 393216 << ~81 + 1;
      existsFlagA = Long.reverse(-4036549943606582787L);
      reloadFlag = Long.reverse(8935141660703064064L);
      ensureDefault = (4096 >>> 138 | 4096 << ~138 + 1) & ~0;
      createdResult = Long.reverse(-4036549943606582787L);
      containsFlagA = Long.reverse(8935141660703064064L);
      reloadResultB = (335544320 >>> 122 | 335544320 << -122) & ~0;
      keyCodeC = Long.reverse(-4036549943606582787L);
      keyLongD = Long.reverse(8935141660703064064L);
      maskY = Integer.reverse(1610612736);
      maskZ = Long.reverse(-4036549943606582787L);
      keyLongE = Long.reverse(8935141660703064064L);
      deleteCodeB = Integer.reverse(-536870912);
      deleteResultA = Long.reverse(-4901241072061718019L);
      deleteCodeA = Integer.reverse(268435456);
      keyLongF = -1 >>> 39 | -1 << ~39 + 1;
      keyLongG = Long.reverse(-4901241072061718019L);
      maskG = 294912 >>> 175 | 294912 << -175;
      keyLongC = Integer.reverse(-1);
      deleteResultB = Long.reverse(-4901241072061718019L);
      deleteResultC = (83886080 >>> 119 | 83886080 << ~119 + 1) & ~0;
      loadedFlagB = Long.reverse(-4036549943606582787L);
      loadedFlagA = Long.reverse(8935141660703064064L);
      containsFlagB = Integer.reverse(-805306368);
      containsFlagC = Long.reverse(-4036549943606582787L);
      keyCodeD = Long.reverse(8935141660703064064L);
      keyLongH = (1610612736 >>> 123 | 1610612736 << -123) & ~0;
      keyLongI = Long.reverse(-4901241072061718019L);
      keyCodeE = 13 >>> 0 | 13 << ~0 + 1;
      keyLongJ = Long.reverse(-4036549943606582787L);
      keyCodeF = Long.reverse(8935141660703064064L);
      cacheSize = Integer.reverse(1879048192);
      stringsSize = Long.reverse(-4036549943606582787L);
      keyLongO = Long.reverse(8935141660703064064L);
      keyIntD = Integer.reverse(-268435456);
      keyLongV = Long.reverse(-4036549943606582787L);
      keyLongK = Long.reverse(8935141660703064064L);
      keyIntF = Integer.reverse(134217728);
      keyLongR = Long.reverse(-4036549943606582787L);
      keyLongT = Long.reverse(8935141660703064064L);
      keyIntG = (1140850688 >>> 186 | 1140850688 << ~186 + 1) & ~0;
      keyLongQ = Long.reverse(-4036549943606582787L);
      keyLongL = Long.reverse(8935141660703064064L);
      keyIntC = Integer.reverse(1207959552);
      keyLongW = Long.reverse(-4901241072061718019L);
      keyIntH = (79691776 >>> 86 | 79691776 << -86) & ~0;
      keyLongN = Long.reverse(-4036549943606582787L);
      keyLongP = Long.reverse(8935141660703064064L);
      keyIntE = -1610612736 >>> 219 | -1610612736 << ~219 + 1;
      keyLongU = Long.reverse(-4036549943606582787L);
      keyLongM = Long.reverse(8935141660703064064L);
      keyIntA = Integer.reverse(-1476395008);
      keyIntB = -1 >>> 32 | -1 << ~32 + 1;
      keyLongS = Long.reverse(-4901241072061718019L);
      // sizeA and sizeB come from the same expression, so both string arrays share one length and
      // an index valid in one is valid in the other.
      sizeA = Integer.reverse(1744830464);
      sizeB = Integer.reverse(1744830464);
      decryptedStrings = new String[sizeA];
      encryptedStrings = new String[sizeB];
      // Runs last because it writes into encryptedStrings, which must already be allocated above.
      initStrings();
   }

   /**
    * Sends a first line, then either title pairs to an AuthPlayer or plain lines to any other
    * sender, then a closing line to every sender; each string is decrypted on its first use and
    * served from decryptedStrings after that.
    */
   @Override
   public void doExecute(CommandSender2 sender, String[] arguments) {
      // Index argument is keyMaskB masked by keyCodeB; the key is keyMaskC as is, with no XOR
      // partner.
      sender.sendMessage(decryptSite0(keyMaskB & keyCodeB, keyMaskC));
      if (sender instanceof AuthPlayer) {
         // The TitleSender is built for this one run from the plugin and the player, and every
         // pair below goes through it rather than through sender.
         TitleSender session = TitleSender.of(this.plugin, (AuthPlayer)sender);
         // In each pair the first string goes in the title slot and the second in the subtitle
         // slot of TitleSender's method.
         session.sendMessage(decryptSite1(keyLowA, existsFlagA ^ reloadFlag), decryptSite2(ensureDefault, createdResult ^ containsFlagA));
         session.sendSubtitle(decryptSite3(reloadResultB, keyCodeC ^ keyLongD), decryptSite4(maskY, maskZ ^ keyLongE));
         session.sendMessage(decryptSite5(deleteCodeB, deleteResultA), decryptSite6(deleteCodeA & keyLongF, keyLongG));
         session.sendMessage(decryptSite7(maskG & keyLongC, deleteResultB), decryptSite8(deleteResultC, loadedFlagB ^ loadedFlagA));
         session.sendMessage(decryptSite9(containsFlagB, containsFlagC ^ keyCodeD), decryptSite10(keyLongH, keyLongI));
         // Only this branch shows the extra pair; senders whose command status differs from
         // ClientMarker.value see one pair fewer.
         if (this.status == ClientMarker.value) {
            session.sendMessage(decryptSite11(keyCodeE, keyLongJ ^ keyCodeF), decryptSite12(cacheSize, stringsSize ^ keyLongO));
         }
      } else {
         // Non-player senders get the same kind of content as single plain lines, one decryptSite
         // call per line.
         sender.sendMessage(decryptSite13(keyIntD, keyLongV ^ keyLongK));
         sender.sendMessage(decryptSite14(keyIntF, keyLongR ^ keyLongT));
         sender.sendMessage(decryptSite15(keyIntG, keyLongQ ^ keyLongL));
         sender.sendMessage(decryptSite16(keyIntC, keyLongW));
         sender.sendMessage(decryptSite17(keyIntH, keyLongN ^ keyLongP));
         // Same status test as the player branch, gating one extra plain line.
         if (this.status == ClientMarker.value) {
            sender.sendMessage(decryptSite18(keyIntE, keyLongU ^ keyLongM));
         }
      }

      // Runs after either branch, so every sender receives this closing line.
      sender.sendMessage(decryptSite19(keyIntA & keyIntB, keyLongS));
   }

   // Bootstrap for the string call sites; found by name, so the name stays
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds a static method of this class by a name built from bytes and a descriptor from
      // StringDecoder7, adapts it with asType to the type requested by the caller, and wraps it in
      // a MutableCallSite so Linkage.site can check its target type.
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  ContextCommand2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)0, 66), ContextCommand2.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes an unchecked exception whose message carries
         // the requested name and type, with the original as cause.
         throw new RuntimeException(StringDecoder7.B("", (byte)0, 66) + name + StringDecoder7.F("", (byte)0, 70) + type.toString(), e);
      }
   }

   /**
    * Builds a DES cipher from keySeed and then loads the Base64 ciphertext for every index into
    * encryptedStrings; any failure is rethrown unchanged through rethrow, which fails class
    * initialization.
    */
   private static void initStrings() {
      try {
         keySeed = -4645695294228209693L;
         // Both the key here and the key in method a are XORed with this same constant.
         long key = keySeed ^ 0x403d4aa6fb30359eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key into eight bytes, most significant first; for a key of
         // 0x1122334455667788 byte 0 is key >>> 56 = 0x11, and byte 1 is (key << 8) >>> 56 = 0x22.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the first eight bytes of keyBytes as
         // the key.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  // Each slot gets its ciphertext from a StringDecoder7 call; slots 0 to 21 match
                  // the index arguments used by the decryptSite calls.
                  encryptedStrings[0] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)125, 65);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)125, 67);
                  encryptedStrings[8] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[12] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[13] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[14] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[15] = StringDecoder7.C("", (byte)125, 67);
                  encryptedStrings[16] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[17] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[18] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[19] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[20] = StringDecoder7.A("", (byte)125, 65);
                  encryptedStrings[21] = StringDecoder7.A("", (byte)125, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)125, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)125, 67);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)125, 70);
                  encryptedStrings[9] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[10] = StringDecoder7.C("", (byte)125, 67);
                  encryptedStrings[11] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)125, 65);
                  encryptedStrings[13] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[14] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[15] = StringDecoder7.A("", (byte)125, 65);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)125, 67);
                  encryptedStrings[17] = StringDecoder7.A("", (byte)125, 65);
                  encryptedStrings[18] = StringDecoder7.B("", (byte)125, 66);
                  encryptedStrings[19] = StringDecoder7.E("", (byte)125, 69);
                  encryptedStrings[20] = StringDecoder7.D("", (byte)125, 68);
                  encryptedStrings[21] = StringDecoder7.D("", (byte)125, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)125, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)125, 66);
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets a checked exception leave a method that declares none, so the caller sees
         // the original Throwable type.
         throw rethrow(thrown);
      }
   }

   /**
    * Passes two decrypted strings, two flags made by comparing int fields with zero, and a String
    * array whose length is keyMaskA; the static initializer has already run by the time any
    * constructor executes, so both string arrays exist.
    */
   public ContextCommand2(LoginContext context) {
      super(context, decryptSite20(fileLoadFlag, keyLongA ^ ensureFlagA), decryptSite21(keyLongB, value ^ reloadResult), saveResultA != 0, keyCodeA != 0, new String[keyMaskA]);
   }

   // Decrypts and caches one string; found by name from the bootstrap, so the name stays
   private static String a(int keyCode, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the DES key from the call's long argument; callers pass a field or an XOR of two
      // fields, and the result must match the key that produced that slot's ciphertext.
      long key = keyMask ^ 0x3eL ^ 0x403d4aa6fb30359eL;
      // Decrypts at most once per index in the usual case; later calls return the cached string
      // and ignore keyMask entirely, so a wrong key only matters on the first call.
      if (decryptedStrings[keyCode] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to obtain the cipher or key factory is turned into an unchecked exception
            // with a fixed message, dropping the original cause.
            throw new RuntimeException(StringDecoder7.D("", (byte)88, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         // Same byte split as in initStrings: byte index is bits 63 - 8 * index down to 56 - 8 *
         // index of the key.
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it, reads the bytes as UTF-8 and caches
         // the text; a keyCode outside the arrays throws ArrayIndexOutOfBoundsException, and a
         // null ciphertext fails in the Base64 decoder.
         decryptedStrings[keyCode] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyCode])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[keyCode];
   }

   /**
    * Generic sneaky throw: T is erased, so the cast never checks and the Throwable is thrown as
    * is; the RuntimeException return type only lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links its call site on first use and caches it in cell 0; every decryptSite method follows
    * this pattern with its own cell, so sites never share a link.
    */
   private static String decryptSite0(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Builds the site by calling the bootstrap from decryptHandle with a lookup, a name
            // and the (int, long) -> String type; keep stores it only if the cell is still empty,
            // so racing threads all end up using one winner.
            linked = ContextCommand2.Linkage.keep(
               0,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            // A link failure is cached too, so every later call on this site rethrows the same
            // LinkageError from get without retrying.
            linked = ContextCommand2.Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) -> String shape, which Linkage.site has already
         // checked against the target's type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         // Exceptions from the target, including the checked ones that method a declares, pass out
         // unchanged through Linkage.pass.
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap method handle once and caches it in cell 1, which is why decryptSite1
    * onward use cell number plus one.
    */
   private static MethodHandle decryptHandle() {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               1, MethodHandles.lookup().findStatic(ContextCommand2.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are mapped to the matching LinkageError by
            // Linkage.failure before being cached, so get can throw them unchecked.
            linked = ContextCommand2.Linkage.keep(1, null, ContextCommand2.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(1, null, error);
         }
      }

      // Throws the cached LinkageError if lookup failed; otherwise returns the handle shared by
      // every decryptSite method.
      Object handle = linked.get();
      return (MethodHandle)handle;
   }

   /**
    * Bootstrap shape (Lookup, String, MethodType) -> Object, matching method c.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Shape of every string site: an int index and a long key in, a String out.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as decryptSite0, but cached in cell 2.
    */
   private static String decryptSite1(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               2,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same as decryptSite0, but cached in cell 3.
    */
   private static String decryptSite2(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               3,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 4.
    */
   private static String decryptSite3(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               4,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 5.
    */
   private static String decryptSite4(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               5,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 6.
    */
   private static String decryptSite5(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               6,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 7.
    */
   private static String decryptSite6(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               7,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 8.
    */
   private static String decryptSite7(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               8,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 9.
    */
   private static String decryptSite8(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               9,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 10.
    */
   private static String decryptSite9(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               10,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 11.
    */
   private static String decryptSite10(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               11,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 12.
    */
   private static String decryptSite11(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               12,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 13.
    */
   private static String decryptSite12(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               13,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 14.
    */
   private static String decryptSite13(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               14,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 15.
    */
   private static String decryptSite14(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               15,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 16.
    */
   private static String decryptSite15(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               16,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 17.
    */
   private static String decryptSite16(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               17,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 18.
    */
   private static String decryptSite17(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               18,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 19.
    */
   private static String decryptSite18(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               19,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 20; called from doExecute for every sender.
    */
   private static String decryptSite19(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               20,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 21; called only from the constructor.
    */
   private static String decryptSite20(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               21,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 22, the last slot of the 23-slot table.
    */
   private static String decryptSite21(int siteId, long methodRef) {
      ContextCommand2.Linkage linked = ContextCommand2.Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = ContextCommand2.Linkage.keep(
               22,
               ContextCommand2.Linkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = ContextCommand2.Linkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(siteId, methodRef);
      } catch (Throwable thrown) {
         throw ContextCommand2.Linkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it, so a slot records success
    * and failure alike and is never relinked.
    */
   private static final class Linkage {
      final Object value;
      final LinkageError error;
      /**
       * One slot for the bootstrap handle (cell 1) and one for each of the 22 decryptSite methods
       * (cells 0 and 2 to 22); adding a site means growing this size.
       */
      static final AtomicReferenceArray<ContextCommand2.Linkage> cells = new AtomicReferenceArray<>(23);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null means only the first result for a cell is kept; reading the cell
       * back returns that winner even when this caller lost the race.
       */
      static ContextCommand2.Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ContextCommand2.Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every call rather than returning null, so a failed link fails
       * loudly each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with the given arguments, requires a CallSite back, and requires its
       * target type to equal arguments[2], the requested MethodType.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite site)) {
               throw new ClassCastException();
            } else if (!site.getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unwrapped; any other Throwable, checked or not, is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters; its result is passed through an identity handle for the class in arguments[2],
       * which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Turns a reflective failure into the matching LinkageError so it can be cached in a Linkage
       * and thrown unchecked.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         // An existing LinkageError cause is returned as is, not wrapped.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            // Defaults to IncompatibleClassChangeError; the checks below replace it for access,
            // method and field failures, keeping the message.
            LinkageError copy = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               copy = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               copy = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               copy = new NoSuchFieldError(cause.getMessage());
            }

            // Keeps the underlying cause when there is one, else the reflective exception itself.
            copy.initCause(cause.getCause() == null ? cause : cause.getCause());
            return copy;
         }
      }

      /**
       * Same sneaky throw as rethrow, used so invokeExact failures leave the decryptSite methods
       * without wrapping.
       */
      static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
         throw (T)cause;
      }
   }
}
