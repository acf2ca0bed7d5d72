/*
 * Implements an admin command that deletes another player's registration. It checks the argument
 * count, finds the account through the record store and fires an unregister event that can stop
 * the action. It then deletes the account while holding the account's lock and reports to the
 * sender, the affected player and the console. Literal text comes from the stringSiteN helpers:
 * each lazily links a call site with an (int, long) -> String target and calls it, and method a
 * decrypts and caches entries of encryptedStrings. The static initializer must finish first,
 * because it sets every numeric field used as a size, index or key and fills the string table.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The constructor hands BaseCommand its text, flags and argument array. execute does the command's
 * work each time it is called.
 */
public class UnregisterCommand extends BaseCommand {
   private static int keyLongAf;
   private static int attributes;
   private static long maskCs;
   private static int seedCw;
   private static int valueIntBd;
   private static int seedCk;
   private static int valueIntAp;
   private static int maskBv;
   private static int cipherKey;
   private static int keyLongQ;
   private static int valueIntBq;
   private static int keyLongK;
   private static int valueIntBm;
   private static long valueLongBe;
   private static int maskBc;
   private static long seedBs;
   private static int valueIntAq;
   private static long valueLongBb;
   private static long encodedArrayLength;
   private static long maskCb;
   private static int valueIntDi;
   private static long valueLongAo;
   /**
    * Used as the section id for the first string site in the constructor. It is set inline, so it
    * already has its value when the constructor reads it.
    */
   private static int counter = 0 >>> 4 | 0 << -4;
   private static long valueLongCj;
   private static long maskBy;
   /**
    * Base64 ciphertexts indexed by section id. The static initializer allocates this array and
    * initEncryptedStrings fills it; a reads it.
    */
   private static String[] encryptedStrings;
   private static long keyIntV;
   private static int shiftBt;
   private static long valueLongCx;
   private static int keyLongP;
   private static int keyIntAj;
   private static int valueIntBu;
   private static long keyIntW;
   private static long valueLongCq;
   private static int maskCv;
   private static int maskCo;
   private static int valueIntBf;
   private static long valueLongDf;
   private static int keyIntS;
   private static int maskDd;
   private static long valueLongBw;
   private static int keyIntJ;
   private static int valueIntBi;
   private static long keyIntH;
   private static long keyLongAi;
   private static int keyIntAc;
   private static long valueLongCu;
   private static long maskCc;
   private static int valueIntBk;
   private static int keyIntAd;
   private static long seedCn;
   private static long seedBr;
   private static int valueIntX;
   private static int seedCa;
   private static int valueIntZ;
   private static int keyLongI;
   private static int valueIntBz;
   private static int siteArrayLength;
   private static int maskAm;
   private static int valueIntCg;
   private static int valueIntY;
   private static int valueIntBj;
   private static long seedDb;
   private static long keyIntAh;
   private static int seedDe;
   private static int valueIntAw;
   private static long valueLongBn;
   private static long maskCf;
   private static int valueIntAt;
   private static int keyLongG;
   private static int maskCl;
   private static long seedBl;
   /**
    * Field initializers and the static block run in textual order, so keyLongD is set before the
    * static block assigns keyLongE. The constructor XORs the two.
    */
   private static long keyLongD = Long.reverse(8725087886157046373L);
   private static long valueLongT;
   private static int valueIntBa;
   private static long seedDa;
   private static int seedBx;
   private static int seedCt;
   /**
    * Passed with valueFloatAz to MessageSender.sendResult on a successful delete.
    */
   private static float valueFloatAy;
   private static int seedDg;
   private static int keyLongAk;
   private static int seedCz;
   private static int valueIntAu;
   private static int seedAr;
   private static int valueIntAv;
   private static int seedAs;
   private static float valueFloatAz;
   private static int seedCh;
   private static int seedDc;
   private static int valueIntDh;
   private static long keyLongN;
   private static int keyIntAe;
   private static int keyIntAg;
   private static int keyLongAb;
   private static int valueIntCr;
   private static int keyIntF;
   private static long keyLongAl;
   private static int handleArrayLength;
   private static long maskCe;
   private static long keyLongE;
   private static long valueLongBh;
   private static int valueIntCy;
   /**
    * Assigned inside initEncryptedStrings, which derives that method's DES key from it.
    */
   private static long valueLongC2;
   private static int seedCd;
   private static long valueLongBg;
   private static long maskCi;
   private static int valueIntBp;
   private static int valueIntAx;
   private static int valueIntAa;
   /**
    * Plaintext per section id, filled lazily by a. A null slot means that entry has not been
    * decrypted yet.
    */
   private static String[] decryptedCache;
   private static long valueLongCm;
   private static long valueLongCp;
   private static long seedBo;
   private static int valueIntL;

   public UnregisterCommand(PlayerContext context) {
      // All argument expressions read static fields, which class initialization has set before any
      // constructor runs. The two booleans are true when keyLongI or keyIntJ is nonzero.
      super(context, stringSite0(counter, keyLongD ^ keyLongE), stringSite1(keyIntF & keyLongG, keyIntH), keyLongI != 0, keyIntJ != 0, initialArgs());
   }

   /**
    * Builds an array of keyLongK slots for BaseCommand. Only the slot at valueIntL gets a
    * decrypted string; any other slots stay null.
    */
   private static String[] initialArgs() {
      String[] ss = new String[keyLongK];
      ss[valueIntL] = stringSite2(attributes, keyLongN);
      return ss;
   }
   static {
      // Each field is a bit reverse or a shift pair of a constant. For int, shift distances are
      // taken mod 32 (mod 64 for long), and ~n + 1 equals -n, so x >>> n | x << -n rotates x right
      // by n. For example, 8 >>> 1 | 8 << -1 gives 4. The trailing & ~0 leaves a value unchanged.
      keyLongE = Long.reverse(1873497444986126336L);
      keyIntF = Integer.reverse(Integer.MIN_VALUE);
      keyLongG = (-1 >>> 62 | -1 << -62) & ~0;
      keyIntH = Long.reverse(7139820817322631781L);
      keyLongI = (2 >>> 1 | 2 << -1) & ~0;
      keyIntJ = (0 >>> 210 | 0 << ~210 + 1) & ~0;
      keyLongK = Integer.reverse(Integer.MIN_VALUE);
      valueIntL = Integer.reverse(0);
      attributes = Integer.reverse(1073741824);
      keyLongN = Long.reverse(7139820817322631781L);
      cipherKey = (1 >>> 63 | 1 << ~63 + 1) & ~0;
      keyLongP = Integer.reverse(Integer.MIN_VALUE);
      keyLongQ = Integer.reverse(0);
      handleArrayLength = Integer.reverse(-1073741824);
      keyIntS = Integer.reverse(-1);
      valueLongT = Long.reverse(7139820817322631781L);
      siteArrayLength = (134217728 >>> 121 | 134217728 << -121) & ~0;
      keyIntV = Long.reverse(8725087886157046373L);
      keyIntW = Long.reverse(1873497444986126336L);
      valueIntX = Integer.reverse(Integer.MIN_VALUE);
      valueIntY = Integer.reverse(0);
      valueIntZ = 268435456 >>> 90 | 268435456 << ~90 + 1;
      valueIntAa = Integer.reverse(0);
      keyLongAb = Integer.reverse(Integer.MIN_VALUE);
      keyIntAc = 131072 >>> 48 | 131072 << ~48 + 1;
      keyIntAd = 1536 >>> 105 | 1536 << ~105 + 1;
      keyIntAe = Integer.reverse(0);
      keyLongAf = Integer.reverse(0);
      keyIntAg = 20 >>> 98 | 20 << ~98 + 1;
      keyIntAh = Long.reverse(8725087886157046373L);
      keyLongAi = Long.reverse(1873497444986126336L);
      keyIntAj = Integer.reverse(1610612736);
      keyLongAk = Integer.reverse(-1);
      keyLongAl = Long.reverse(7139820817322631781L);
      maskAm = Integer.reverse(-536870912);
      encodedArrayLength = Long.reverse(8725087886157046373L);
      valueLongAo = Long.reverse(1873497444986126336L);
      valueIntAp = Integer.reverse(0);
      valueIntAq = (40 >>> 163 | 40 << ~163 + 1) & ~0;
      seedAr = Integer.reverse(0);
      seedAs = 32 >>> 197 | 32 << ~197 + 1;
      valueIntAt = 32 >>> 132 | 32 << -132;
      valueIntAu = 48 >>> 68 | 48 << -68;
      valueIntAv = (32 >>> 227 | 32 << -227) & ~0;
      valueIntAw = (0 >>> 76 | 0 << ~76 + 1) & ~0;
      valueIntAx = Integer.reverse(0);
      valueFloatAy = Float.intBitsToFloat(Integer.reverse(3714));
      valueFloatAz = Float.intBitsToFloat(Integer.reverse(514));
      valueIntBa = Integer.reverse(268435456);
      valueLongBb = Long.reverse(7139820817322631781L);
      maskBc = Integer.reverse(0);
      valueIntBd = Integer.reverse(-1879048192);
      valueLongBe = Long.reverse(7139820817322631781L);
      valueIntBf = Integer.reverse(1342177280);
      valueLongBg = Long.reverse(8725087886157046373L);
      valueLongBh = Long.reverse(1873497444986126336L);
      valueIntBi = Integer.reverse(0);
      valueIntBj = -1342177280 >>> 188 | -1342177280 << -188;
      valueIntBk = -1 >>> 187 | -1 << -187;
      seedBl = Long.reverse(7139820817322631781L);
      valueIntBm = Integer.reverse(805306368);
      valueLongBn = Long.reverse(8725087886157046373L);
      seedBo = Long.reverse(1873497444986126336L);
      valueIntBp = Integer.reverse(0);
      valueIntBq = (13631488 >>> 84 | 13631488 << ~84 + 1) & ~0;
      seedBr = Long.reverse(8725087886157046373L);
      seedBs = Long.reverse(1873497444986126336L);
      shiftBt = 0 >>> 248 | 0 << ~248 + 1;
      valueIntBu = (3584 >>> 232 | 3584 << ~232 + 1) & ~0;
      maskBv = -1 >>> 109 | -1 << ~109 + 1;
      valueLongBw = Long.reverse(7139820817322631781L);
      seedBx = (31457280 >>> 117 | 31457280 << -117) & ~0;
      maskBy = Long.reverse(7139820817322631781L);
      valueIntBz = (0 >>> 238 | 0 << ~238 + 1) & ~0;
      seedCa = (1048576 >>> 48 | 1048576 << -48) & ~0;
      maskCb = Long.reverse(8725087886157046373L);
      maskCc = Long.reverse(1873497444986126336L);
      seedCd = Integer.reverse(-2013265920);
      maskCe = Long.reverse(8725087886157046373L);
      maskCf = Long.reverse(1873497444986126336L);
      valueIntCg = 0 >>> 255 | 0 << -255;
      seedCh = (-1879048192 >>> 27 | -1879048192 << ~27 + 1) & ~0;
      maskCi = Long.reverse(8725087886157046373L);
      valueLongCj = Long.reverse(1873497444986126336L);
      seedCk = (0 >>> 44 | 0 << ~44 + 1) & ~0;
      maskCl = (19922944 >>> 52 | 19922944 << ~52 + 1) & ~0;
      valueLongCm = Long.reverse(8725087886157046373L);
      seedCn = Long.reverse(1873497444986126336L);
      maskCo = (5 >>> 254 | 5 << ~254 + 1) & ~0;
      valueLongCp = Long.reverse(8725087886157046373L);
      valueLongCq = Long.reverse(1873497444986126336L);
      valueIntCr = 1344 >>> 166 | 1344 << -166;
      maskCs = Long.reverse(7139820817322631781L);
      seedCt = Integer.reverse(1744830464);
      valueLongCu = Long.reverse(7139820817322631781L);
      maskCv = (0 >>> 110 | 0 << -110) & ~0;
      seedCw = 1507328 >>> 240 | 1507328 << ~240 + 1;
      valueLongCx = Long.reverse(7139820817322631781L);
      valueIntCy = Integer.reverse(0);
      seedCz = Integer.reverse(402653184);
      seedDa = Long.reverse(8725087886157046373L);
      seedDb = Long.reverse(1873497444986126336L);
      seedDc = Integer.reverse(1073741824);
      maskDd = Integer.reverse(-1744830464);
      seedDe = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
      valueLongDf = Long.reverse(7139820817322631781L);
      seedDg = Integer.reverse(0);
      valueIntDh = (832 >>> 165 | 832 << ~165 + 1) & ~0;
      valueIntDi = Integer.reverse(1476395008);
      // valueIntDh and valueIntDi are assigned just above. Moving these allocations earlier would
      // create zero-length arrays, because unassigned static ints are 0.
      decryptedCache = new String[valueIntDh];
      encryptedStrings = new String[valueIntDi];
      // Must come after encryptedStrings is allocated, since it writes into that array. Every
      // string site depends on the table being filled.
      initEncryptedStrings();
   }

   // Decrypts and caches one entry of the string table; the call-site bootstrap finds it by the name "a".
   private static String a(int sectionId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with the same fixed constant that initEncryptedStrings uses for
      // its own key.
      long xorKey = key ^ 88L ^ 0x6a4ff473d99a1072L;
      // Decryption runs only on a cache miss. Two threads missing together both decrypt the same
      // ciphertext with the same key and store equal strings, so the race only costs extra work.
      if (decryptedCache[sectionId] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         // Failure to obtain either the cipher or the key factory becomes a RuntimeException whose
         // message comes from StringDecoder7.
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)44, 70));
         }
         // keyData holds the 64-bit key big-endian, with the top byte first. For
         // 0x0102030405060708 the bytes are 01, 02 and so on through 08.
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(xorKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 drops the bytes already taken, and >>> 56 moves the next byte
            // into the low 8 bits. The byte cast then keeps just those bits.
            keyData[i] = (byte)((int)(xorKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the 8 key bytes and the IV is eight
         // zero bytes, so the key plus the ciphertext fully determine the result.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         // Decodes the stored Base64 text, decrypts it and caches the UTF-8 string under the same
         // section id.
         decryptedCache[sectionId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[sectionId])), StandardCharsets.UTF_8);
      }

      // The same cached String instance is returned on every later call for this section id.
      return decryptedCache[sectionId];
   }

   // Fills the encrypted string table.
   private static void initEncryptedStrings() {
      try {
         // Set here, not in the static block. The key is derived from it exactly as a derives its
         // key from the caller's argument.
         valueLongC2 = -6465429507909244770L;
         long xorKey = valueLongC2 ^ 0x6a4ff473d99a1072L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         // Same big-endian byte split as in a: the top byte first, then each remaining byte
         // shifted into place by the loop.
         keyData[0] = (byte)((int)(xorKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(xorKey << i * 8 >>> 56));
         }

         // Decrypt mode, with a DES key from keyData and an all-zero IV, mirroring the setup in a.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

         // On chunk 0 the switch writes slots 0 through 25 of encryptedStrings. Each value comes
         // from a StringDecoder7 call with a fixed byte and int argument.
         for(int chunkIndex = 0; chunkIndex < 1; ++chunkIndex) {
            switch (chunkIndex) {
               case 0:
                  // Slot indexes here are section ids: a later call to a with the same id reads
                  // the value stored in that slot.
                  encryptedStrings[0] = StringDecoder7.A("", (byte)61, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)61, 65);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)61, 70);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)61, 70);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[10] = StringDecoder7.C("", (byte)61, 67);
                  encryptedStrings[11] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[12] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[13] = StringDecoder7.F("", (byte)61, 70);
                  encryptedStrings[14] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[16] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[17] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[18] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[19] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[20] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[21] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[22] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[23] = StringDecoder7.C("", (byte)61, 67);
                  encryptedStrings[24] = StringDecoder7.C("", (byte)61, 67);
                  encryptedStrings[25] = StringDecoder7.D("", (byte)61, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)61, 70);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)61, 65);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)61, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)61, 70);
                  encryptedStrings[8] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[9] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[11] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[12] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[13] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[14] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[16] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[17] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[18] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[19] = StringDecoder7.F("", (byte)61, 70);
                  encryptedStrings[20] = StringDecoder7.B("", (byte)61, 66);
                  encryptedStrings[21] = StringDecoder7.F("", (byte)61, 70);
                  encryptedStrings[22] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[23] = StringDecoder7.E("", (byte)61, 69);
                  encryptedStrings[24] = StringDecoder7.D("", (byte)61, 68);
                  encryptedStrings[25] = StringDecoder7.C("", (byte)61, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)61, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)61, 67);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // Any throwable, checked or not, is rethrown unchanged through sneakyThrow. Because this
         // runs during class initialization, the JVM turns it into an initialization error, and
         // later uses of the class fail with NoClassDefFoundError.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void execute(CommandSender3 sender, String[] args) {
      // Exactly cipherKey arguments are required. Any other count, including none, sends the usage
      // message, built from two decrypted fragments around getUsage(), and stops.
      if (args.length != cipherKey) {
         LoginMessage message = LoginMessage.USAGE;
         Object[] params = new Object[keyLongP];
         params[keyLongQ] = stringSite3(handleArrayLength & keyIntS, valueLongT) + getUsage() + stringSite4(siteArrayLength, keyIntV ^ keyIntW);
         MessageSender.send(sender, message, params);
      } else {
         // Created before the lookup, so the elapsed time in the final message covers the lookup,
         // the event and the deletion.
         Stamp stamp = new Stamp();
         String target = args[valueIntX];
         RecordStore store = this.context.getRecordStore();
         // findAccount receives the sender, the inherited mask, the raw args and the target. When
         // it returns null, this method sends nothing further and returns.
         AuthMode account = store.findAccount(sender, super.mask, args, target);
         if (account != null) {
            // The first registration check runs without the lock. It only avoids firing the event
            // for accounts that are already unregistered.
            if (!account.isRegistered()) {
               MessageSender.send(sender, LoginMessage.NOT_REGISTERED, new Object[valueIntY]);
               MessageSender.sendResult(sender, ActionResult.FAILURE);
            } else {
               String name = account.getName();
               CacheValue cached = this.context.getPlayerCache().getByName(name);
               // Prefers the UUID of the player cache entry and falls back to the account's stored
               // id when the name is not cached.
               UUID uuid = cached != null ? cached.getUniqueId() : account.getUniqueId();
               PlayerContext eventContext = this.context;
               EventEnum event = EventEnum.UNREGISTER;
               // The event arguments are the cache entry (possibly null), the UUID, the account
               // name and the BY_ADMIN source, placed at indexes given by static fields.
               Object[] eventArgs = new Object[valueIntZ];
               eventArgs[valueIntAa] = cached;
               eventArgs[keyLongAb] = uuid;
               eventArgs[keyIntAc] = account.getName();
               eventArgs[keyIntAd] = UnregisterSource.BY_ADMIN;
               // The unregister event can block the action: when callEvent returns false, nothing
               // is deleted and no message is sent.
               if (eventContext.callEvent(event, eventArgs)) {
                  // Syncing on account.lock serializes this with other code that locks the same
                  // account. Registration is checked again inside, because another thread may have
                  // unregistered the account after the first check or during the event.
                  synchronized(account.lock) {
                     if (!account.isRegistered()) {
                        MessageSender.send(sender, LoginMessage.NOT_REGISTERED, new Object[keyIntAe]);
                        MessageSender.sendResult(sender, ActionResult.FAILURE);
                        return;
                     }

                     // When the player is cached, the cached name replaces the stored name in the
                     // log line and the messages below.
                     if (cached != null) {
                        name = cached.getName();
                     }

                     // deleteAccount decides the outcome. On false the sender gets
                     // UNREGISTER_FAILED and a FAILURE result, and nothing is logged.
                     if (store.deleteAccount(account)) {
                        // The console line is three decrypted fragments around the target name and
                        // the sender's name.
                        ConsoleLogger.log(stringSite5(keyIntAg, keyIntAh ^ keyLongAi) + name + stringSite6(keyIntAj & keyLongAk, keyLongAl) + sender.getName() + stringSite7(maskAm, encodedArrayLength ^ valueLongAo), new Object[valueIntAp]);

                        try {
                           PlayerContext updateContext = this.context;
                           EventEnum updateEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                           // The password-update event carries a null new value, signalling that
                           // the credential was removed by an admin rather than replaced.
                           Object[] updateArgs = new Object[valueIntAq];
                           updateArgs[seedAr] = cached;
                           updateArgs[seedAs] = uuid;
                           updateArgs[valueIntAt] = name;
                           updateArgs[valueIntAu] = null;
                           updateArgs[valueIntAv] = UpdatePasswordSource.BY_ADMIN;
                           // Fired only after a successful delete, so listeners see the account
                           // already gone.
                           updateContext.callEvent(updateEvent, updateArgs);
                        } catch (Throwable thrown) {
                           // If the update event throws, the cached player is still told they were
                           // unregistered before the throwable propagates, because the deletion
                           // has already happened.
                           if (cached != null) {
                              cached.sendAsync(MessageSender.format(LoginMessage.UNREGISTERED, cached, new Object[valueIntAx]));
                           }
                           throw thrown;
                        }

                        if (cached != null) {
                           // Normal path: the notice is queued asynchronously to the cached
                           // player. Uncached targets get no notice.
                           cached.sendAsync(MessageSender.format(LoginMessage.UNREGISTERED, cached, new Object[valueIntAw]));
                        }

                        // The sender receives SUCCESS with the two float values set in the static
                        // initializer.
                        MessageSender.sendResult(sender, ActionResult.SUCCESS, valueFloatAy, valueFloatAz);
                        // The extra notes go only to premium accounts whose stored unique id
                        // equals the id returned by getMojangId. isProtected picks which
                        // three-line wording is used.
                        if (account.isPremium() && account.getUniqueId().equals(account.getMojangId())) {
                           if (isProtected()) {
                              // Protected wording: one fixed line, then two lines that each place
                              // the name between a prefix and a suffix.
                              MessageSender.send(sender, stringSite8(valueIntBa, valueLongBb), new Object[maskBc]);
                              MessageSender.send(sender, stringSite9(valueIntBd, valueLongBe) + name + stringSite10(valueIntBf, valueLongBg ^ valueLongBh), new Object[valueIntBi]);
                              MessageSender.send(sender, stringSite11(valueIntBj & valueIntBk, seedBl) + name + stringSite12(valueIntBm, valueLongBn ^ seedBo), new Object[valueIntBp]);
                           } else {
                              // Unprotected wording, with the same three-line shape as the
                              // protected branch but different fragments.
                              MessageSender.send(sender, stringSite13(valueIntBq, seedBr ^ seedBs), new Object[shiftBt]);
                              MessageSender.send(sender, stringSite14(valueIntBu & maskBv, valueLongBw) + name + stringSite15(seedBx, maskBy), new Object[valueIntBz]);
                              MessageSender.send(sender, stringSite16(seedCa, maskCb ^ maskCc) + name + stringSite17(seedCd, maskCe ^ maskCf), new Object[valueIntCg]);
                           }

                           // A closing line sent after either premium branch.
                           MessageSender.send(sender, stringSite18(seedCh, maskCi ^ valueLongCj), new Object[seedCk]);
                        }

                        // isProtected also chooses the pair of fragments placed around the name in
                        // this message, whatever the premium state.
                        MessageSender.send(sender, isProtected() ? stringSite19(maskCl, valueLongCm ^ seedCn) + name + stringSite20(maskCo, valueLongCp ^ valueLongCq) : stringSite21(valueIntCr, maskCs) + name + stringSite22(seedCt, valueLongCu), new Object[maskCv]);
                        MessageSender.send(sender, stringSite23(seedCw, valueLongCx), new Object[valueIntCy]);
                        // Reports elapsed milliseconds from the Stamp created at the start,
                        // passing seedDc as the second argument to elapsed.
                        MessageSender.send(sender, stringSite24(seedCz, seedDa ^ seedDb) + stamp.elapsed(TimeUnit.MILLISECONDS, seedDc) + stringSite25(maskDd & seedDe, valueLongDf), new Object[seedDg]);
                     } else {
                        MessageSender.send(sender, LoginMessage.UNREGISTER_FAILED, new Object[keyLongAf]);
                        MessageSender.sendResult(sender, ActionResult.FAILURE);
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Builds a MutableCallSite whose target is the static method from the existing comment on a,
    * adapted by asType to the requested type. A lookup failure becomes a RuntimeException whose
    * message carries the requested name and type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(UnregisterCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)45, 69), UnregisterCommand.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)45, 67) + name + StringDecoder7.C("", (byte)45, 67) + type.toString(), e);
      }
   }

   /**
    * Throws any Throwable without declaring it. T is inferred as RuntimeException at each call, so
    * the unchecked cast lets checked exceptions through. The return type lets callers write throw
    * sneakyThrow(...); the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Reads cell 0. On first use it links a call site through the bootstrapHandle result with type
    * (int, long) -> String, stores it with keep, and then invokes its target.
    */
   private static String stringSite0(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(0);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(0, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // A LinkageError during linking is stored as well, so every later call rethrows that
            // same error instead of trying to link again.
            link = UnregisterCommand.Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static types to match (int, long)String exactly; the
         // String cast provides the return type.
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         // Linkage.pass rethrows unchanged whatever the target throws, including checked
         // exceptions.
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Finds a static method of this class with the bootstrapType shape and caches its handle in
    * cell 1, which every string site shares.
    */
   private static MethodHandle bootstrapHandle() {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(1);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(1, MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A ReflectiveOperationException is turned into a LinkageError by Linkage.failure. It
            // is then stored and rethrown on every later call, just like a direct LinkageError.
            link = UnregisterCommand.Linkage.keep(1, null, UnregisterCommand.Linkage.failure(error));
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)link.get();
   }

   /**
    * The shape is (Lookup, String, MethodType) -> Object, the same parameter list
    * bootstrapCallSite declares.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long) -> String type is both requested from the bootstrap and checked against the
    * linked target in Linkage.site.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as stringSite0 but on cell 2. From here, site N uses cell N+1 because cell 1
    * holds the bootstrap handle.
    */
   private static String stringSite1(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(2);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(2, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3. initialArgs uses it for the one entry of the argument array passed to BaseCommand.
    */
   private static String stringSite2(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(3);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(3, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4: the text before getUsage() in the usage message.
    */
   private static String stringSite3(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(4);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(4, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5: the text after getUsage() in the usage message.
    */
   private static String stringSite4(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(5);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(5, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6: the first fragment of the console line written after a successful delete.
    */
   private static String stringSite5(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(6);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(6, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7: the fragment between the target name and the sender's name in that console line.
    */
   private static String stringSite6(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(7);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(7, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8: the closing fragment of the console line.
    */
   private static String stringSite7(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(8);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(8, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9: the first line of the protected premium notes.
    */
   private static String stringSite8(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(9);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(9, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10: the text before the name in the second protected premium line.
    */
   private static String stringSite9(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(10);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(10, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11: the text after the name in that line.
    */
   private static String stringSite10(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(11);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(11, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12: the text before the name in the third protected premium line.
    */
   private static String stringSite11(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(12);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(12, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13: the text after the name in that line.
    */
   private static String stringSite12(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(13);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(13, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14: the first line of the unprotected premium notes.
    */
   private static String stringSite13(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(14);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(14, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15: the text before the name in the second unprotected premium line.
    */
   private static String stringSite14(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(15);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(15, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 16: the text after the name in that line.
    */
   private static String stringSite15(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(16);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(16, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17: the text before the name in the third unprotected premium line.
    */
   private static String stringSite16(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(17);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(17, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18: the text after the name in that line.
    */
   private static String stringSite17(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(18);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(18, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19: the closing premium line, sent after either wording.
    */
   private static String stringSite18(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(19);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(19, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20: the prefix before the name in the protected success message.
    */
   private static String stringSite19(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(20);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(20, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21: the suffix after the name in the protected success message.
    */
   private static String stringSite20(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(21);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(21, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22: the prefix before the name in the unprotected success message.
    */
   private static String stringSite21(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(22);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(22, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23: the suffix after the name in the unprotected success message.
    */
   private static String stringSite22(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(23);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(23, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24: the fixed line sent after the success message.
    */
   private static String stringSite23(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(24);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(24, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 25: the text before the elapsed milliseconds in the final message.
    */
   private static String stringSite24(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(25);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(25, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   /**
    * Cell 26, the last cell: the text after the elapsed milliseconds.
    */
   private static String stringSite25(int id, long key) {
      UnregisterCommand.Linkage link = UnregisterCommand.Linkage.cells.get(26);
      if (link == null) {
         try {
            link = UnregisterCommand.Linkage.keep(26, UnregisterCommand.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = UnregisterCommand.Linkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw UnregisterCommand.Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown on each use.
   private static final class Linkage {
      /**
       * 27 cells: index 0 and indexes 2 through 26 belong to the string sites, and index 1 to the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<UnregisterCommand.Linkage> cells = new AtomicReferenceArray<>(27);
      final Object value;
      /**
       * When non-null, this error takes priority over value in get.
       */
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static UnregisterCommand.Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only into an empty cell, and the cell is then read back. Threads
         // racing to link the same site therefore all use the first stored entry, whether it is a
         // success or a failure.
         cells.compareAndSet(cell, null, new UnregisterCommand.Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // The same stored error object is thrown on every call.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are (lookup, name, type), so arguments[2] is the requested MethodType
            // that the target is compared with.
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
               // A non-CallSite result or a mismatched target type is rejected here, and the catch
               // below wraps the exception in BootstrapMethodError.
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            // Errors pass through unchanged. Any other throwable is wrapped in
            // BootstrapMethodError, so callers only ever see Errors from linking.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap with at least two parameters whose first is Lookup.
            // Anything else raises BootstrapMethodError directly.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // Invoking an identity handle on the class in arguments[2] casts the bootstrap's
               // result to that class. A wrong type raises ClassCastException, which is then
               // wrapped in BootstrapMethodError.
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         // A reflective exception that wraps a LinkageError yields that inner error unchanged.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            // The default is IncompatibleClassChangeError. The checks below run in order, each
            // match replacing the current result, to pick IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError.
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               result = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(cause.getMessage());
            }

            // The cause keeps the original reason: the inner cause when there is one, otherwise
            // the reflective exception itself.
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked-cast rethrow as sneakyThrow: the throwable leaves unchanged and the
         // method never returns.
         throw (T) thrown;
      }
   }
}
