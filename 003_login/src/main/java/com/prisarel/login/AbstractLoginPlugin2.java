/*
 * Connects a BungeeCord loader to a shared core object and forwards the lifecycle and most
 * accessors to it. load calls core.start2, enable calls core.start, disable calls core.shutdown,
 * and reload unloads through the loader; each of load, disable and reload also sets an enabled
 * flag. Static state holds tables of encrypted text. Method a decrypts an entry on first use and
 * caches it, and each decodeString method reaches a through a call site that is linked once and
 * stored in CallSiteLinkage. The static initializer fills these tables before it resolves the
 * proxy's server-map getter by reflection. getPluginObject reads the proxy's own config to report
 * a server address summary or a number.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public abstract class AbstractLoginPlugin2
  implements LoaderBootstrap, PluginFacade, TargetDelegate {
   private static long listConfigFileKey;
   private static int hiddenAddressIndexMask;
   private static int missingHostFlag;
   /**
    * Package-private and final. Lifecycle calls, the name, the version, the session hooks and the
    * settings and auth-manager accessors all forward to this object.
    */
   final CallSiteStringDecoder core;
   private static long addressErrorKey;
   private static int unknownHostFlag;
   private static int reloadState;
   private static int hostPartIndex;
   private static int fieldSeparatorIndex;
   private static int emptyFieldResult;
   /**
    * Set once in the static block to the first ProxyServer method that findSafely locates;
    * getServers calls it on every request.
    */
   private static Method proxyServerGetter;
   private static int encryptedStringCount;
   /**
    * Each index/key/mask group feeds one decodeString call: the index selects a table slot, and
    * where a mask exists it is XORed with the key at the call, so a receives a single long.
    */
   private static long fieldSeparatorKey;
   private static int serversArgCount;
   private static int invalidNumberDefault;
   private static int addressPrefixIndexMask;
   private static int addressErrorIndex;
   private static int partCountThreshold;
   private static long fieldSeparatorMask;
   private static int fallbackServersMethodIndex;
   private static int configFileIndex;
   private static long fallbackServersMethodMask;
   private static long missingMethodMessageMask;
   private static long configFileKey;
   private static int missingMethodMessageIndex;
   private static int listPathIndex;
   private static int initialState = 64 >>> 198 | 64 << -198;
   private static long listPathMask;
   private static int loadedState = Integer.reverse(Integer.MIN_VALUE);
   private static int addressSuffixIndex;
   private static long fallbackServersMethodKey;
   private static long entrySeparatorKey;
   private static long serversMethodMask;
   private static int entrySeparatorIndex;
   private static int hiddenAddressIndex;
   private static int listConfigFileIndex;
   private static int entryFieldIndex;
   /**
    * Starts as initialState != 0. After that, only load, disable and reload change it, each from
    * its own state constant.
    */
   private boolean enabled = initialState != 0;
   private static long addressSuffixKey;
   private static int readErrorResult;
   private static long addressSeparatorKey;
   private static long addressPrefixKey;
   private static int addressPrefixIndex;
   private static long serversMethodKey;
   private static int fallbackServersMethodParamCount;
   private static int portSeparatorIndex;
   private static long entryFieldMask;
   /**
    * Cache of decrypted text, indexed like encryptedStrings; a null slot means a has not yet
    * decrypted that entry successfully.
    */
   private static String[] decryptedStrings;
   private static long entryFieldKey;
   /**
    * Base64 ciphertext per slot, written once by initStrings and read by a on each cache miss.
    */
   private static String[] encryptedStrings;
   private static int emptyListResult;
   private static int numberPartIndex;
   private static long missingMethodMessageKey;
   private static int invalidPortDefault;
   private static int disabledState = Integer.reverse(0);
   private static int missingPortDefault;
   private static int serversSectionIndex;
   private static long listPathKey;
   private static long hiddenAddressKey;
   /**
    * Assigned in initStrings before its key bytes are built; a takes its key as an argument
    * instead of reading this field.
    */
   private static long cipherKey;
   private final LogSink eventHandler;
   private final BungeePlatform scheduler;
   private static long configFileMask;
   private static int fieldCountThreshold;
   private static long serversSectionMask;
   private static int missingNumberDefault;
   private static long portSeparatorKey;
   private static long entrySeparatorMask;
   private static int serversMethodIndex;
   private static int hiddenAddressFlag;
   private static int addressSeparatorIndex;
   private static long addressSeparatorMask;
   private static int portPartIndex;
   private static int publicAddressFlag;
   private static int decryptedStringCount;
   private final BungeeLoader loader;
   private static int serversMethodParamCount;
   private static int unresolvedFlag;
   private static long serversSectionKey;

   static {
      // Keys paired with a mask are XORed with it where they are used; keys without a mask, such
      // as addressPrefixKey, are passed unchanged, and addressPrefixIndex is ANDed with its mask
      // instead.
      reloadState = 0 >>> 16 | 0 << ~16 + 1;
      configFileIndex = 0 >>> 195 | 0 << ~195 + 1;
      configFileKey = Long.reverse(-4922448659519009987L);
      configFileMask = Long.reverse(432345564227567616L);
      serversSectionIndex = Integer.reverse(Integer.MIN_VALUE);
      serversSectionKey = Long.reverse(-4922448659519009987L);
      serversSectionMask = Long.reverse(432345564227567616L);
      addressPrefixIndex = Integer.reverse(1073741824);
      addressPrefixIndexMask = (-1 >>> 93 | -1 << -93) & ~0;
      addressPrefixKey = Long.reverse(-4778333471443154115L);
      addressSuffixIndex = Integer.reverse(-1073741824);
      addressSuffixKey = Long.reverse(-4778333471443154115L);
      addressSeparatorIndex = Integer.reverse(536870912);
      addressSeparatorKey = Long.reverse(-4922448659519009987L);
      addressSeparatorMask = Long.reverse(432345564227567616L);
      hostPartIndex = Integer.reverse(0);
      partCountThreshold = Integer.reverse(Integer.MIN_VALUE);
      portPartIndex = 134217728 >>> 155 | 134217728 << -155;
      invalidPortDefault = Integer.reverse(0);
      missingPortDefault = Integer.reverse(0);
      addressErrorIndex = (1280 >>> 232 | 1280 << -232) & ~0;
      addressErrorKey = Long.reverse(-4778333471443154115L);
      hiddenAddressFlag = 1048576 >>> 148 | 1048576 << -148;
      publicAddressFlag = Integer.reverse(0);
      unresolvedFlag = 0 >>> 78 | 0 << -78;
      missingHostFlag = (256 >>> 200 | 256 << ~200 + 1) & ~0;
      unknownHostFlag = Integer.reverse(Integer.MIN_VALUE);
      entrySeparatorIndex = (3145728 >>> 83 | 3145728 << -83) & ~0;
      entrySeparatorKey = Long.reverse(-4922448659519009987L);
      entrySeparatorMask = Long.reverse(432345564227567616L);
      hiddenAddressIndex = 14 >>> 33 | 14 << ~33 + 1;
      hiddenAddressIndexMask = Integer.reverse(-1);
      hiddenAddressKey = Long.reverse(-4778333471443154115L);
      portSeparatorIndex = (16 >>> 97 | 16 << -97) & ~0;
      portSeparatorKey = Long.reverse(-4778333471443154115L);
      listConfigFileIndex = Integer.reverse(-1879048192);
      listConfigFileKey = Long.reverse(-4778333471443154115L);
      listPathIndex = Integer.reverse(1342177280);
      listPathKey = Long.reverse(-4922448659519009987L);
      listPathMask = Long.reverse(432345564227567616L);
      emptyListResult = (0 >>> 40 | 0 << ~40 + 1) & ~0;
      entryFieldIndex = 11264 >>> 138 | 11264 << ~138 + 1;
      entryFieldKey = Long.reverse(-4922448659519009987L);
      entryFieldMask = Long.reverse(432345564227567616L);
      emptyFieldResult = Integer.reverse(0);
      fieldSeparatorIndex = Integer.reverse(805306368);
      fieldSeparatorKey = Long.reverse(-4922448659519009987L);
      fieldSeparatorMask = Long.reverse(432345564227567616L);
      fieldCountThreshold = Integer.reverse(Integer.MIN_VALUE);
      numberPartIndex = Integer.reverse(Integer.MIN_VALUE);
      invalidNumberDefault = 0 >>> 216 | 0 << -216;
      missingNumberDefault = Integer.reverse(0);
      readErrorResult = Integer.reverse(0);
      serversArgCount = Integer.reverse(0);
      decryptedStringCount = Integer.reverse(134217728);
      encryptedStringCount = 512 >>> 37 | 512 << -37;
      serversMethodIndex = Integer.reverse(-1342177280);
      serversMethodKey = Long.reverse(-4922448659519009987L);
      serversMethodMask = Long.reverse(432345564227567616L);
      serversMethodParamCount = Integer.reverse(0);
      fallbackServersMethodIndex = (28 >>> 65 | 28 << -65) & ~0;
      fallbackServersMethodKey = Long.reverse(-4922448659519009987L);
      fallbackServersMethodMask = Long.reverse(432345564227567616L);
      fallbackServersMethodParamCount = 0 >>> 194 | 0 << -194;
      missingMethodMessageIndex = 245760 >>> 14 | 245760 << -14;
      missingMethodMessageKey = Long.reverse(-4922448659519009987L);
      missingMethodMessageMask = Long.reverse(432345564227567616L);
      // Both arrays must exist before initStrings writes to them and before any decodeString call
      // reaches a, which indexes them.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // Must run before the reflective lookup below, because decodeString0 ends in a, which reads
      // encryptedStrings.
      initStrings();
      // look up the proxy's server map getter, trying a second name if the first is missing
      proxyServerGetter = ReflectionUtil.findMethodSafely(
         ProxyServer.class, decodeString0(serversMethodIndex, serversMethodKey ^ serversMethodMask), new Class[serversMethodParamCount]
      );
      if (proxyServerGetter == null) {
         proxyServerGetter = ReflectionUtil.findMethodSafely(
            ProxyServer.class, decodeString1(fallbackServersMethodIndex, fallbackServersMethodKey ^ fallbackServersMethodMask), new Class[fallbackServersMethodParamCount]
         );
      }

      // If both names fail, class initialization throws; the first use then gets
      // ExceptionInInitializerError and any later use of the class gets NoClassDefFoundError.
      if (proxyServerGetter == null) {
         throw new IllegalArgumentException(decodeString2(missingMethodMessageIndex, missingMethodMessageKey ^ missingMethodMessageMask));
      }
   }

   @Override
   public File getPluginFile() {
      // The data folder doubles as the plugin file; getPluginObject climbs two parents from it to
      // find the proxy's config files.
      return this.loader.getDataFolder();
   }

   public PluginChannelHandler2 getAuthManager() {
      // Unchecked narrowing: this works only while core hands out a PluginChannelHandler2.
      // getPluginScheduler returns the same object.
      return (PluginChannelHandler2)this.core.getAuthManager();
   }

   /**
    * The platform wrapper and core receive this before eventHandler is assigned, so
    * getPluginSettings returns null if either calls it from inside its own constructor.
    */
   public AbstractLoginPlugin2(BungeeLoader loader2, String name, IntegrityChecker autoCheck) {
      super();
      this.loader = loader2;
      this.scheduler = new BungeePlatform(this);
      // core receives the loader's version and the IntegrityChecker; getPluginName and getVersion
      // later read core's name and version fields.
      this.core = new CallSiteStringDecoder(name, loader2.getVersion(), autoCheck, this);
      this.eventHandler = new LoggerAdapter(loader2.getLogger());
   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

   @Nullable
   public Map<String, ServerInfo> getServers() {
      // Invokes the getter found at class load on the current proxy with an argument array of
      // serversArgCount null slots. The map cast is unchecked, so a map of another type only fails
      // where its entries are read.
      return (Map<String, ServerInfo>)ReflectionUtil.invokeSafely(proxyServerGetter, this.getProxy(), new Object[serversArgCount]);
   }

   protected void onReload() {
      // Each session hook checks hasSession first, so it does nothing when the core holds no
      // session; this one saves it.
      if (this.core.hasSession()) {
         this.core.getSession().save();
      }
   }

   @Override
   public LogSink getPluginSettings() {
      return this.eventHandler;
   }

   public void load() {
      // loadedState is Integer.reverse(Integer.MIN_VALUE), which is 1, so the flag turns true
      // before core.start2 runs and stays true even if start2 throws.
      this.enabled = loadedState != 0;
      this.core.start2();
   }

   // bootstrap for the string call sites: links them to the static decryption method "a"
   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      // c uses name only in its failure message. The call site's target is a, adapted with asType
      // to the requested type, and CallSiteLinkage.site rejects the result unless that type equals
      // decodeType().
      try {
         return new MutableCallSite(
            caller.findStatic(
                  AbstractLoginPlugin2.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.C(
                        "\u04b8\u04da\u04dc\u04bc\u04e0\u04ff\u04f7\u050d\u04f9\u04c8\u0506\u04fc\u050a\u0504\u04cd\u04f2\u0514\u0513\u050b\u0511\u050b\u04e0", (byte)73, 67
                     ),
                     AbstractLoginPlugin2.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception error) {
         // Any lookup or descriptor failure becomes a RuntimeException that names the call site
         // and its type, with the original exception as cause.
         throw new RuntimeException(
            StringDecoder7.A(
                  "\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04eb\u04b6\u04eb\u04e4\u04cc\u04e4\u04e4\u04ef\u04e7\u04de\u0166",
                  (byte)73,
                  65
               )
               + name
               + StringDecoder7.D("\u04ca", (byte)73, 68)
               + type.toString(),
            error
         );
      }
   }

   // fills the table of encrypted strings and prepares the cipher
   private static void initStrings() {
      try {
         cipherKey = -4840909993348696611L;
         // Key material is cipherKey XORed with a fixed mask. a applies the same mask to its key
         // argument, plus an extra XOR with 0x60.
         long keyBits = cipherKey ^ 0xf6616812cc245e5dL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{(byte)(49 + 19), (byte)(57 + 12), (byte)(32 + 51), (byte)(35 + 12), (byte)(32 + 35), (byte)(10 + 56), (byte)(17 + 50), (byte)(39 + 8), (byte)(57 + 23), (byte)(25 + 50), (byte)(56 + 11), (byte)(28 + 55), (byte)(32 + 21), 80, (byte)(57 + 40), (byte)(88 + 12), (byte)(32 + 68), (byte)(45 + 60), (byte)(73 + 37), (byte)(68 + 35)},
               StandardCharsets.UTF_8
            )
         );
         // The factory name comes from the byte array. DESKeySpec below reads exactly the first
         // eight bytes of pass as the key.
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(5 + 78)}, StandardCharsets.UTF_8));
         byte[] pass = new byte[8];
         // Spreads keyBits big-endian over eight bytes. For count1 = 3 the value is shifted left
         // 24 bits so that its fourth-highest byte sits at the top, and >>> 56 then brings that
         // byte down to the low eight bits.
         pass[0] = (byte)(keyBits >>> 56);

         for (int count1 = 1; count1 < 8; count1++) {
            pass[count1] = (byte)(keyBits << (count1 << 3) >>> 56);
         }

         SecretKey key = factory.generateSecret(new DESKeySpec(pass));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // The IV is a fresh eight-byte array, the same shape a builds for its own cipher.
         cipher.init(Cipher.DECRYPT_MODE, key, iv);
         int count = 1;

         // Each slot written here receives Base64 text from one of the StringDecoder7 routines,
         // called with the character data and arguments beside it; a Base64-decodes the slot
         // before decrypting it.
         for (int index2 = 0; index2 < count; index2++) {
            switch (index2) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u04ff\u052a\u0520\u04ea\u0531\u051b\u051c\u050a\u04fd\u0511\u050e\u0536\u0535\u04fa\u053a\u0508\u0512\u0527\u0507\u053f\u04fd\u051a\u0507\u0508", (byte)85, 68
                  );
                  encryptedStrings[1] = StringDecoder7.B("\u017f\u015c\u0171\u0182\u0198\u0194\u0188\u0191\u0195\u016b\u0196\u0171", (byte)85, 66);
                  encryptedStrings[2] = StringDecoder7.D(
                     "\u0525\u0507\u04fa\u04fe\u04ea\u0503\u051f\u04e6\u0535\u050a\u04f7\u0526\u0503\u050c\u051b\u04f5\u051e\u050c\u04fe\u050e\u0530\u0540\u0507\u0508", (byte)85, 68
                  );
                  encryptedStrings[3] = StringDecoder7.C(
                     "\u04fb\u04fa\u050e\u052f\u04ee\u04fb\u0523\u0503\u04ef\u0506\u0506\u0533\u0513\u04f1\u053b\u04fb\u0533\u050c\u0533\u051f\u0519\u0530\u0507\u0508", (byte)85, 67
                  );
                  encryptedStrings[4] = StringDecoder7.A("\u015e\u019e\u015e\u015d\u0186\u0161\u01a3\u0176\u0188\u0176\u0167\u0171", (byte)85, 65);
                  encryptedStrings[5] = StringDecoder7.B("\u0170\u01a4\u019d\u0164\u015d\u01a6\u0164\u0161\u0197\u0194\u0184\u0171", (byte)85, 66);
                  encryptedStrings[6] = StringDecoder7.F(
                     "\u058b\u0556\u0566\u0555\u0576\u058c\u057c\u055b\u0551\u054d\u0592\u0559", (byte)85, 70
                  );
                  encryptedStrings[7] = StringDecoder7.E(
                     "\u0585\u055c\u055e\u057e\u0588\u054b\u054a\u054a\u0583\u0569\u054b\u0559", (byte)85, 69
                  );
                  encryptedStrings[8] = StringDecoder7.A("\u018b\u019b\u019e\u0164\u0199\u0160\u019e\u0182\u017a\u0164\u0163\u0171", (byte)85, 65);
                  encryptedStrings[9] = StringDecoder7.F(
                     "\u055c\u0587\u057d\u0547\u058e\u0578\u0579\u0567\u055a\u056e\u056b\u0593\u0592\u0557\u0597\u0565\u056f\u0584\u0564\u059c\u055a\u0577\u0564\u0565", (byte)85, 70
                  );
                  encryptedStrings[10] = StringDecoder7.E(
                     "\u0549\u0564\u0566\u0575\u0547\u0584\u0559\u0543\u056b\u055e\u0564\u0584\u0581\u0562\u0560\u0582\u0571\u0564\u0598\u0578\u0590\u0567\u0564\u0565", (byte)85, 69
                  );
                  encryptedStrings[11] = StringDecoder7.B("\u018a\u01a2\u0185\u0199\u017a\u0177\u01a6\u019e\u0189\u0169\u0184\u0171", (byte)85, 66);
                  encryptedStrings[12] = StringDecoder7.C("\u04e9\u0529\u04e9\u04e8\u0511\u04ec\u052e\u0501\u0513\u0501\u04f2\u04fc", (byte)85, 67);
                  encryptedStrings[13] = StringDecoder7.A(
                     "\u0194\u017c\u015f\u0163\u0177\u0178\u0194\u0199\u0183\u0178\u0180\u017b\u01a1\u0184\u01a7\u01a5\u0182\u016b\u0171\u019e\u01b0\u018f\u017c\u017d", (byte)85, 65
                  );
                  encryptedStrings[14] = StringDecoder7.C(
                     "\u051f\u0507\u04ea\u04ee\u0502\u0503\u051f\u0524\u050e\u0503\u050e\u0510\u0515\u050d\u051a\u0538\u050c\u051f\u053d\u053f\u0509\u0540\u0507\u0508", (byte)85, 67
                  );
                  encryptedStrings[15] = StringDecoder7.F(
                     "\u0580\u0544\u0581\u055b\u055a\u0590\u0546\u058d\u056f\u0584\u0590\u0572\u0560\u056b\u0568\u0575\u0595\u058e\u055a\u055a\u0599\u0594\u0594\u0557\u0596\u05a0\u0564\u055d\u0596\u055f\u059a\u0564\u0569\u05a7\u0577\u05a3\u0598\u05a4\u05ab\u0563\u05ac\u059b\u05a4\u0590\u05a9\u05b4\u05a1\u05a5\u0597\u0573\u057b\u05a9\u05be\u0589\u05a1\u05af\u05a2\u0592\u05b8\u05ad\u05a6\u05c1\u057e\u05a1\u0587\u05c7\u0598\u05b9\u05be\u05bd\u0588\u058c\u05a8\u05b0\u0592\u05ce\u05d1\u05cc\u05b5\u05b3\u0596\u05b6\u059a\u05d1\u05d5\u05b9\u05bd\u05ab\u05a0\u0599\u05e0\u05c5\u05e3\u05b6\u05e1\u05b7",
                     (byte)85,
                     70
                  );
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u04ff\u052a\u0520\u04ea\u0531\u051b\u051c\u050a\u04fd\u0511\u050e\u0517\u050b\u052d\u052e\u050f\u052c\u0516\u053c\u050d\u04f7\u050a\u0507\u0508", (byte)85, 68
                  );
                  encryptedStrings[1] = StringDecoder7.C("\u0504\u04fc\u052d\u052d\u04fc\u0533\u0530\u0507\u052a\u04ed\u0513\u0511\u0529\u051b\u04f9\u0509\u0537\u053b\u052b\u0508\u0539\u050a\u0507\u0508", (byte)85, 67);
                  encryptedStrings[2] = StringDecoder7.C("\u0525\u0507\u04fa\u04fe\u04ea\u0503\u051f\u04e6\u0535\u050a\u04f7\u04ea\u0509\u04f4\u0503\u0538\u04f9\u04fb\u0519\u053f\u04fe\u050a\u0507\u0508", (byte)85, 67);
                  encryptedStrings[3] = StringDecoder7.E(
                     "\u0558\u0557\u056b\u058c\u054b\u0558\u0580\u0560\u054c\u0563\u0560\u0585\u0551\u0563\u056f\u056d\u058b\u0574\u0578\u0590\u0588\u0577\u0564\u0565", (byte)85, 69
                  );
                  encryptedStrings[4] = StringDecoder7.A("\u0171\u015e\u01a3\u0194\u0175\u019d\u0182\u01a0\u0181\u01a6\u0178\u0171", (byte)85, 65);
                  encryptedStrings[5] = StringDecoder7.D(
                     "\u0515\u052a\u051a\u0502\u0531\u052d\u052f\u04fd\u0530\u052b\u0517\u04fc", (byte)85, 68
                  );
                  encryptedStrings[6] = StringDecoder7.A("\u016f\u016d\u0170\u0182\u0184\u0187\u0168\u0195\u01a8\u017e\u018c\u0171", (byte)85, 65);
                  encryptedStrings[7] = StringDecoder7.A("\u0195\u015a\u0171\u015f\u0183\u0162\u0188\u0185\u0167\u01a4\u0197\u0187\u018f\u0180\u016c\u01a0\u016f\u01a1\u01a4\u01b4\u018b\u01a5\u017c\u017d", (byte)85, 65);
                  encryptedStrings[8] = StringDecoder7.D("\u052a\u0523\u052f\u04e6\u0506\u052e\u051b\u051d\u0521\u052e\u0517\u04fc", (byte)85, 68);
                  encryptedStrings[9] = StringDecoder7.C("\u04ff\u052a\u0520\u04ea\u0531\u051b\u051c\u050a\u04fd\u0511\u050c\u0530\u04f5\u0515\u053c\u0538\u0507\u04f0\u0512\u050a\u0542\u0530\u0507\u0508", (byte)85, 67);
                  encryptedStrings[10] = StringDecoder7.D(
                     "\u04ec\u0507\u0509\u0518\u04ea\u0527\u04fc\u04e6\u050e\u0501\u0509\u050c\u050b\u0503\u04f5\u051d\u051b\u0538\u051f\u0537\u0530\u050a\u0507\u0508", (byte)85, 68
                  );
                  encryptedStrings[11] = StringDecoder7.A("\u0192\u016e\u0194\u0192\u015c\u0183\u019c\u0196\u01ab\u0173\u01a7\u019d\u0196\u0168\u019d\u01ab\u019d\u017b\u01b3\u01b4\u017f\u01a5\u017c\u017d", (byte)85, 65);
                  encryptedStrings[12] = StringDecoder7.F(
                     "\u0560\u0563\u055f\u058e\u058a\u0590\u0567\u0566\u0570\u0570\u0564\u0559", (byte)85, 70
                  );
                  encryptedStrings[13] = StringDecoder7.B(
                     "\u0194\u017c\u015f\u0163\u0177\u0178\u0194\u0199\u0183\u0178\u0180\u0180\u0183\u0168\u018b\u017e\u01b1\u01a8\u016d\u01a9\u018d\u016f\u018a\u0199\u01aa\u0173\u01bd\u0174\u017e\u0190\u0188\u01bb", (byte)85, 66
                  );
                  encryptedStrings[14] = StringDecoder7.B(
                     "\u0194\u017c\u015f\u0163\u0177\u0178\u0194\u0199\u0183\u0178\u0183\u018b\u018b\u0181\u0178\u018b\u0183\u0192\u01ac\u018e\u0191\u018f\u017c\u017d", (byte)85, 66
                  );
                  encryptedStrings[15] = StringDecoder7.E(
                     "\u0580\u0544\u0581\u055b\u055a\u0590\u0546\u058d\u056f\u0584\u0590\u0572\u0560\u056b\u0568\u0575\u0595\u058e\u055a\u055a\u0599\u0594\u0594\u0557\u0596\u05a0\u0564\u055d\u0596\u055f\u059a\u0564\u0569\u05a7\u0577\u05a3\u0598\u05a4\u05ab\u0563\u05ac\u059b\u05a4\u0590\u05a9\u05b4\u05a1\u05a5\u0597\u0573\u057b\u05a9\u05be\u0589\u05a1\u05af\u05a2\u0592\u05b8\u05ad\u05a6\u05c1\u057e\u05a1\u0587\u05c7\u0598\u05b9\u05be\u05bd\u0588\u058c\u05a8\u05b0\u0592\u05ce\u05d1\u05cc\u05b5\u05b3\u0596\u05b6\u059a\u05d1\u05d5\u05c0\u05b2\u05d5\u05da\u05bd\u05db\u05c5\u059f\u05dc\u05c0\u05b8\u05d3\u05ba\u05e2\u05eb\u05ce\u05a1\u05c3\u05e7\u05a4\u05bd\u05b3\u05b9",
                     (byte)85,
                     69
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("\u057b\u0562\u0580\u054c\u0564\u056f\u056f\u0591\u058f\u058a\u056c\u0559", (byte)85, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0577\u0566\u0547\u057e\u0581\u0548\u055e\u0589\u0589\u0593\u0553\u0570\u0576\u0575\u0573\u0557\u055a\u0571\u0584\u058b\u0590\u0567\u0564\u0565", (byte)85, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable error) {
         // rethrow lets checked exceptions escape the static initializer without wrapping; the JVM
         // then reports any non-Error as ExceptionInInitializerError.
         throw rethrow(error);
      }
   }

   public void disable() {
      this.core.shutdown();
      // disabledState is Integer.reverse(0), which is 0. The flag turns false only after
      // core.shutdown returns, so if shutdown throws, the flag keeps its previous value.
      this.enabled = disabledState != 0;
   }

   public BungeeLoader getPluginLogger() {
      // Despite its name, this returns the loader itself, the same object that getPlugin returns.
      return this.loader;
   }

   public void enable() {
      this.core.start();
   }

   @Override
   public String toString() {
      return this.core.toString();
   }

   @Override
   public String getPluginName() {
      return this.core.name;
   }

   protected void onStart() {
      if (this.core.hasSession()) {
         // This session hook closes the session, while onStop disconnects it, onReload saves it
         // and onTick clears it.
         this.core.getSession().close();
      }
   }

   @Override
   public AuthHandler2 getPluginLoader() {
      return this.scheduler;
   }

   @Override
   public TaskScheduler setEnabled(boolean lazy) {
      // Delegates to getSettings and ignores the enabled flag; a core that returns anything other
      // than a BungeeTaskScheduler fails the cast with ClassCastException.
      return this.getSettings(lazy);
   }

   @Override
   public String getVersion() {
      return this.core.version;
   }

   // 0: the configured server addresses as text, private ones hidden; 1: a number read from the proxy config
   @Override
   public Object getPluginObject(int type) {
      // The result is boxed: case 0 gives a String, case 1 an Integer, and any other code gives
      // null.
      switch (type) {
         case 0: {
            // Keyed by section entry name, so each entry appears at most once. HashMap gives no
            // iteration order, so the order of the joined text is not fixed.
            Map<String, InetSocketAddress> world = new HashMap<>();

            try {
               File file = this.getPluginFile();
               // Resolved two directories above the data folder: a data folder of
               // /srv/proxy/plugins/Login gives /srv/proxy. A missing parent throws
               // NullPointerException, which the catch below handles.
               ConfigSource configReader = new ConfigSource(
                  new File(file.getParentFile().getParentFile(), decodeString3(configFileIndex, configFileKey ^ configFileMask))
               );

               // For each key listed under the section, the address path is built as prefix +
               // entry + suffix and read as a string.
               for (String entry : configReader.listKeys(decodeString4(serversSectionIndex, serversSectionKey ^ serversSectionMask))) {
                  String data = configReader.getString(
                     decodeString5(addressPrefixIndex & addressPrefixIndexMask, addressPrefixKey) + entry + decodeString6(addressSuffixIndex, addressSuffixKey)
                  );
                  // Entries whose address is missing or empty are skipped silently and do not
                  // appear in the output.
                  if (data != null && !data.isEmpty()) {
                     // String.split treats its argument as a regular expression, so the decoded
                     // separator is matched as a pattern.
                     String[] split = data.split(decodeString7(addressSeparatorIndex, addressSeparatorKey ^ addressSeparatorMask));
                     String host = split[hostPartIndex];
                     // With more than partCountThreshold parts, the part at portPartIndex is
                     // parsed, and non-numeric text falls back to invalidPortDefault. Fewer parts
                     // give missingPortDefault.
                     int port = split.length > partCountThreshold
                        ? NumericUtils.parseIntOrDefault(split[portPartIndex], Integer.valueOf(invalidPortDefault)).intValue()
                        : missingPortDefault;
                     // The InetSocketAddress constructor tries to resolve the host here. A port
                     // outside 0 to 65535 throws IllegalArgumentException, which turns the whole
                     // call into the error text below.
                     world.put(entry, new InetSocketAddress(host, port));
                  }
               }
            } catch (Throwable error) {
               // Any failure while reading replaces the entire result with one decoded message,
               // not a partial list.
               return decodeString8(addressErrorIndex, addressErrorKey);
            }

            // Second pass: each address is classified by a flag, and only a zero flag lets the
            // real address into the text.
            StringBuilder stringBuilder = new StringBuilder();

            for (InetSocketAddress addr : world.values()) {
               int type1;
               String address;
               if (!addr.isUnresolved()) {
                  InetAddress inetAddress = addr.getAddress();
                  // A resolved address is hidden when it is loopback, wildcard, or matched by any
                  // of the three IpAddressMatcher instances; any other address gets
                  // publicAddressFlag.
                  type1 = !inetAddress.isLoopbackAddress()
                        && !inetAddress.isAnyLocalAddress()
                        && !IpAddressMatcher.firstMatcher.matches(inetAddress)
                        && !IpAddressMatcher.secondMatcher.matches(inetAddress)
                        && !IpAddressMatcher.thirdMatcher.matches(inetAddress)
                     ? publicAddressFlag
                     : hiddenAddressFlag;
                  address = inetAddress.getHostAddress();
               } else {
                  // An unresolved entry gets a second lookup by host name. If that lookup
                  // succeeds, the printed address becomes the resolved IP while the flag stays
                  // unresolvedFlag.
                  type1 = unresolvedFlag;
                  address = addr.getHostName();
                  if (address == null) {
                     // With no host name there is nothing to look up, so the entry takes
                     // missingHostFlag.
                     type1 = missingHostFlag;
                  } else {
                     try {
                        address = InetAddress.getByName(address).getHostAddress();
                     } catch (UnknownHostException error) {
                        // On a failed lookup, address keeps the host name text and the flag
                        // becomes unknownHostFlag.
                        type1 = unknownHostFlag;
                     }
                  }
               }

               // The separator goes before each entry except the first. Every entry appends at
               // least the port separator and the port, so after the first entry the length is
               // never zero.
               if (stringBuilder.length() > 0) {
                  stringBuilder.append(decodeString9(entrySeparatorIndex, entrySeparatorKey ^ entrySeparatorMask));
               }

               // A nonzero flag prints the placeholder text in place of the address; the port is
               // printed either way.
               if (type1 != 0) {
                  stringBuilder.append(decodeString10(hiddenAddressIndex & hiddenAddressIndexMask, hiddenAddressKey));
               } else {
                  stringBuilder.append(address);
               }

               stringBuilder.append(decodeString11(portSeparatorIndex, portSeparatorKey));
               stringBuilder.append(addr.getPort());
            }

            // An empty string when no entry was collected, which differs from the error text
            // returned on failure.
            return stringBuilder.toString();
         }
         case 1:
            try {
               File dataFolder = this.getPluginFile();
               // Uses the same directory, two levels above the data folder, as case 0, but a
               // different file.
               ConfigSource reader = new ConfigSource(
                  new File(dataFolder.getParentFile().getParentFile(), decodeString13(listConfigFileIndex, listConfigFileKey))
               );
               // The cast is unchecked. An element that is not a map fails with ClassCastException
               // at the get below, and the catch maps that to readErrorResult.
               Collection<Map<String, String>> worlds = (Collection<Map<String, String>>)reader.loadList(decodeString12(listPathIndex, listPathKey ^ listPathMask));
               if (worlds == null || worlds.isEmpty()) {
                  return emptyListResult;
               }

               // Only the first list element is read, and a missing or empty field returns
               // emptyFieldResult.
               String world2 = worlds.iterator().next().get(decodeString14(entryFieldIndex, entryFieldKey ^ entryFieldMask));
               if (world2 == null || world2.isEmpty()) {
                  return emptyFieldResult;
               }

               String[] splitVersion = world2.split(decodeString15(fieldSeparatorIndex, fieldSeparatorKey ^ fieldSeparatorMask));
               // With more than fieldCountThreshold parts, the part at numberPartIndex is parsed,
               // and bad text gives invalidNumberDefault; otherwise missingNumberDefault is
               // returned.
               return splitVersion.length > fieldCountThreshold
                  ? NumericUtils.parseIntOrDefault(splitVersion[numberPartIndex], Integer.valueOf(invalidNumberDefault)).intValue()
                  : missingNumberDefault;
            } catch (Throwable error) {
               // Any failure, including a missing file or a null parent directory, gives
               // readErrorResult rather than an exception.
               return readErrorResult;
            }
         default:
            return null;
      }
   }

   @Override
   public CallSiteStringDecoder getDelegate() {
      return this.core;
   }

   // decrypts the string at the given index once and caches it
   private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // keyBits is the key argument XORed with 0x60 and with the mask shared with initStrings.
      // Callers that hold a key and a mask combine them first.
      long keyBits = key ^ 0x60L ^ 0xf6616812cc245e5dL;
      // The cache check is unsynchronized. Two threads that miss at once both decrypt and both
      // store; with the same index and key they store the same text.
      if (decryptedStrings[i] == null) {
         Cipher cipher;
         SecretKeyFactory factory;

         try {
            // A new Cipher and SecretKeyFactory are built on every miss, so no cipher state is
            // shared between calls or threads.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{(byte)(63 + 5), (byte)(45 + 24), (byte)(22 + 61), (byte)(13 + 34), (byte)(63 + 4), (byte)(31 + 35), (byte)(54 + 13), (byte)(33 + 14), (byte)(64 + 16), (byte)(13 + 62), (byte)(47 + 20), (byte)(55 + 28), 53, (byte)(46 + 34), (byte)(77 + 20), (byte)(93 + 7), (byte)(7 + 93), (byte)(98 + 7), 110, (byte)(17 + 86)},
                  StandardCharsets.UTF_8
               )
            );
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(55 + 14), 83}, StandardCharsets.UTF_8));
         } catch (Exception error) {
            // A failure to obtain the cipher or the factory becomes a RuntimeException with a
            // fixed decoded message.
            throw new RuntimeException(
               StringDecoder7.B(
                  "\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04bb\u0486\u04bb\u04b4\u049c\u04b4\u04b4\u04bf\u04b7\u04ae", (byte)49, 66
               )
            );
         }

         byte[] pass = new byte[8];
         // Same big-endian split as in initStrings: byte k holds bits 63-8k down to 56-8k of
         // keyBits.
         pass[0] = (byte)(keyBits >>> 56);

         for (int count1 = 1; count1 < 8; count1++) {
            pass[count1] = (byte)(keyBits << (count1 << 3) >>> 56);
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(pass));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
         // Base64 text is decoded and then decrypted in one doFinal call. A key that does not
         // match the ciphertext typically fails with BadPaddingException, which the signature
         // declares.
         byte[] plainBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i]));
         // Only a successful decryption is cached; if any earlier step throws, the slot stays null
         // and the next call tries again.
         decryptedStrings[i] = new String(plainBytes, StandardCharsets.UTF_8);
      }

      return decryptedStrings[i];
   }

   public ProxyServer getProxy() {
      return this.loader.getProxy();
   }

   public BungeeTaskScheduler getSettings(boolean bungee) {
      // Unchecked narrowing of core's settings object; setEnabled reaches the core through this
      // method.
      return (BungeeTaskScheduler)this.core.getSettings(bungee);
   }

   protected void onStop() {
      if (this.core.hasSession()) {
         // Disconnects the session only when one exists.
         this.core.getSession().disconnect();
      }
   }

   @Override
   public void reload() {
      // reloadState is 0, so the flag turns false before the loader is unloaded, and isEnabled
      // already reports false if the unload calls back into this object.
      this.enabled = reloadState != 0;
      PluginUnloader.unloadPlugin(this.loader);
   }

   /**
    * Each concrete plugin supplies its own PluginDescriptor2 array.
    */
   protected abstract PluginDescriptor2[] getCommandClasses();

   protected void onTick() {
      if (this.core.hasSession()) {
         // Clears the session only when the core holds one.
         this.core.getSession().clear();
      }
   }

   @Override
   public PayloadCodec getPluginScheduler() {
      // The same object getAuthManager returns, exposed as a PayloadCodec.
      return this.getAuthManager();
   }

   @Override
   public Object getPlugin() {
      return this.getPluginLogger();
   }

   /**
    * At each call site T is inferred as RuntimeException, so the unchecked cast lets a checked
    * Throwable leave a method that does not declare it. The return type exists only so that
    * callers can write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links cell 0 once: bootstrapHandle gives c, which builds a call site targeting a with the
    * type decodeType(). The call then runs invokeExact with exactly (int, long) and a String
    * result.
    */
   private static String decodeString0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // A LinkageError from linking is stored in the cell, so every later call rethrows it
            // instead of trying to link again.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // The target is read on every call, so a change to the MutableCallSite's target would
         // apply at once.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, checked or not, without wrapping it; the throw
         // keyword only satisfies the compiler, because pass never returns.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches in cell 1 the handle to c that every decodeString method uses. A failed lookup is
    * converted by failure and cached, so all decode calls then fail the same way.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(AbstractLoginPlugin2.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Must match c's parameter list exactly, or findStatic fails with NoSuchMethodException, which
    * failure turns into NoSuchMethodError.
    */
   private static MethodType bootstrapType() {
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * The (int, long) to String shape of a; site compares every linked target's type against it.
    */
   private static MethodType decodeType() {
      Class<?>[] params = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   /**
    * Same pattern as decodeString0, using cell 2 and its own name argument.
    */
   private static String decodeString1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 3; its result is the message thrown when neither getter name resolves.
    */
   private static String decodeString2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 4; it passes the same name as decodeString0 but keeps a separate cell and
    * call site.
    */
   private static String decodeString3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 5.
    */
   private static String decodeString4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 6.
    */
   private static String decodeString5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 7.
    */
   private static String decodeString6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 8; its result is used as a split pattern.
    */
   private static String decodeString7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 9; its result is the error text for case 0.
    */
   private static String decodeString8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 10.
    */
   private static String decodeString9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 11.
    */
   private static String decodeString10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 12.
    */
   private static String decodeString11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 13.
    */
   private static String decodeString12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 14.
    */
   private static String decodeString13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 15.
    */
   private static String decodeString14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, cell 16, the last of the seventeen cells.
    */
   private static String decodeString15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Records the outcome of one lazy link step, either a value or the LinkageError it raised, in
    * one of the shared cells.
    */
   private static final class CallSiteLinkage {
      /**
       * Cell 1 holds the bootstrap handle, and cells 0 and 2 through 16 hold one call site each
       * for the sixteen decodeString methods.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         super();
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored outcome. When two threads link at once, the
         // loser's result is discarded and both return the winner's entry, so every caller uses
         // the same call site.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // After a failed link, the same LinkageError instance is thrown on every call.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Runs the bootstrap with the lookup, name and type. A result that is not a CallSite
            // gives ClassCastException, and a target type other than arguments[2] gives
            // WrongMethodTypeException.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            // Errors pass through unchanged, while any other Throwable, including the two checks
            // above, is wrapped in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their Error types, and anything else
       * becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The cause is set to the exception's own cause when there is one, and otherwise to
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked-cast rethrow as the outer rethrow, which the decodeString methods use to
       * pass on a target's exceptions unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
