/*
 * Sets up a fresh Netty channel for a proxied login connection on BungeeCord. initChannel applies
 * the standard BungeeCord pipeline, inserts a Minecraft decoder and encoder for the handshake
 * protocol at the player's version, and hands the channel's HandlerBoss a BungeeLoginConnector
 * built from the constructor's references. Every handler name and log message comes from five
 * lazily linked string sites. Each site resolves through a bootstrap to a static method of this
 * class and is cached in LinkageCell. The static initializer fills the constant table, derives the
 * per-site masks and keys, and sizes and fills the encoded-string tables before any site can run.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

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

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.BungeeServerInfo;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.netty.PipelineUtils;
import net.md_5.bungee.protocol.MinecraftDecoder;
import net.md_5.bungee.protocol.MinecraftEncoder;
import net.md_5.bungee.protocol.Protocol;

/**
 * Built once per outgoing connection attempt; Netty calls initChannel when the channel registers,
 * and this class keeps no state between channels.
 */
class LoginChannelInitializer2 extends ChannelInitializer<Channel> {
   /**
    * References captured by the constructor and read only by initChannel to build the login
    * connector.
    */
   final LoginProxyOwner owner;
   final PendingConnection pendingConnection;
   final BungeeCord proxy;
   final UserConnection userConnection;
   final BungeeServerInfo serverInfo;
   final Runnable callback;

   /**
    * Static masks and keys set in the static block; each call to a decodeSite method passes one
    * int and one long from this group as its arguments.
    */
   static int reversedFlagA;
   static String[] decodedStrings;
   static long keyLongB;
   static int encodedStringCount;
   static int maskC;
   static long keyLongC;
   static String[] encodedStrings;
   static long keyLongD;
   static int versionFlag;
   static long keyLongE;
   static long seed;
   static int reversedCc2;
   static int decodedStringCount;
   static long keyLongF;
   static int maskD;
   static int maskE;
   static int maskF;
   static long keyLongG;
   static long keyLongH;
   static int[] constants;
   static int flagG;
   static int errorSiteFlag;

   /**
    * Errors here are logged and swallowed, so a failure leaves the channel with whatever pipeline
    * was built before the throw instead of closing it.
    */
   protected void initChannel(Channel channel) {
      try {
         // Must run first: it installs the base handlers, including the HandlerBoss fetched below
         // and the handler named by the first string that addAfter anchors on, and Netty's
         // addAfter throws if that named handler is absent.
         PipelineUtils.BASE.initChannel(channel);
         // addAfter takes the existing handler's name, then the new handler's name; both come from
         // string sites, and the decoder is built for the HANDSHAKE protocol at the version the
         // pending connection reported.
         channel.pipeline().addAfter(decodeSite0(versionFlag & reversedCc2, keyLongE), decodeSite1(maskD & maskE, keyLongB), new MinecraftDecoder(Protocol.HANDSHAKE, flagG != 0, this.pendingConnection.getVersion()));
         // Same pattern for the encoder, with its own anchor name and handler name; its boolean
         // flag is derived from constants[0] in the static block.
         channel.pipeline().addAfter(decodeSite2(maskC, keyLongG), decodeSite3(maskF, keyLongD ^ keyLongH), new MinecraftEncoder(Protocol.HANDSHAKE, reversedFlagA != 0, this.pendingConnection.getVersion()));
         ((HandlerBoss)channel.pipeline().get(HandlerBoss.class)).setHandler(new BungeeLoginConnector((nLoginBungee)this.owner.plugin, this.proxy, this.userConnection, this.serverInfo, this.callback));
      } catch (Throwable e) {
         // The log message comes from the fifth string site; keyLongF equals keyLongD and keyLongC
         // equals keyLongH, so this long matches the one used for decodeSite3.
         LoginLogger.logException(decodeSite4(errorSiteFlag, keyLongF ^ keyLongC), e);
      }

   }

   /**
    * Stores its arguments unchanged; none are checked for null here, so a null owner or
    * pendingConnection only fails later inside initChannel, where it is logged.
    */
   LoginChannelInitializer2(LoginProxyOwner owner, PendingConnection pendingConnection, BungeeCord proxy, UserConnection userConnection, BungeeServerInfo serverInfo, Runnable callback) {
      this.owner = owner;
      this.pendingConnection = pendingConnection;
      this.proxy = proxy;
      this.userConnection = userConnection;
      this.serverInfo = serverInfo;
      this.callback = callback;
   }

   // Bootstrap that binds each string call site to the decrypting method.
   static Object _1955304019(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds a static method of this class whose name and descriptor are themselves decoded
      // strings, then adapts it to the requested type; the resulting MutableCallSite becomes each
      // string site's target.
      try {
         return new MutableCallSite(
            lookup.findStatic(
               LoginChannelInitializer2.class,
               StringDecoder7.E("\u0508\u050e\u050d\u0510\u0515\u0512\u0516\u0517\u0513\u0515\u0517", (byte)31, 69),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.F(
                     "\u0503\u0525\u0527\u0507\u052b\u054a\u0542\u0558\u0544\u0513\u0551\u0547\u0555\u054f\u0518\u053d\u055f\u055e\u0556\u055c\u0556\u052b", (byte)31, 70
                  ),
                  LoginChannelInitializer2.class.getClassLoader()
               )
            )
            .asType(type)
         );
      } catch (Exception e) {
         // The name argument is used only in this message; the five decodeSite methods pass
         // numeric-looking strings as names, so they do not affect which method is found.
         throw new RuntimeException(
            StringDecoder7.A("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0497\u0463\u0494\u0487\u0499\u048c\u0485\u049a\u046a\u049b\u0112", (byte)31, 65)
               + name
               + StringDecoder7.C("\u044c", (byte)31, 67)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Decrypts one encoded string on first use and caches it by index, so later calls with the same
    * key return the cached String without using the cipher again.
    */
   private static String _2026255012(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is scrambled with two fixed masks before use, so callers pass a pre-masked long,
      // not the raw key; the second mask is the same one initEncodedStrings applies.
      seed ^= 80L;
      seed ^= 0xc0c454b789ac89b5L;
      // The check and the write below are not synchronized; two threads may both decrypt the same
      // entry, but both store an equal string.
      if (decodedStrings[key] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               StringDecoder7.E("\u0554\u0556\u0565\u0542\u0557\u0557\u0559\u0546\u0568\u0564\u055d\u056e\u0551\u056d\u057f\u0583\u0584\u058a\u0590\u058a", (byte)84, 69)
            );
            // Both the cipher and the key factory are created on every cache miss; a provider
            // failure is rethrown as an unchecked exception without its cause.
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u016b\u016d\u017c", (byte)84, 65));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.F(
                  "\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08ea\u08b6\u08e7\u08da\u08ec\u08df\u08d8\u08ed\u08bd\u08ee",
                  (byte)84,
                  70
               )
            );
         }

         if ("".length() == StringDecoder7.B("\u0147\u0148", (byte)84, 66).length()) {
            return null;
         }

         // DESKeySpec reads the first eight bytes of its array, so the length taken from
         // constants[14] must be at least eight or generateSecret fails.
         byte[] keyBytes = new byte[constants[14]];
         // The first key byte is the seed's top bits; each later byte shifts the seed left by i
         // times constants[14] bits and then takes the top bits the same way, giving successive
         // bytes of the long.
         keyBytes[constants[0]] = (byte)((int)(seed >>> constants[15]));

         for(int i = constants[3]; i < constants[14]; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * constants[14] >>> constants[15]));
            if (StringDecoder7.E("\u0530\u0531", (byte)84, 69).length() != StringDecoder7.D("\u04d1\u04d2", (byte)84, 68).length()) {
               return null;
            }
         }

         // The IV is an all-zero array of the key's length; constants[16] is the cipher mode
         // passed to Cipher.init.
         cipher.init(
            constants[16], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[14]])
         );
         // Encoded entries are Base64 text; decoding, decrypting and reading the result as UTF-8
         // gives the cached string, and a malformed entry throws from Base64 or doFinal.
         decodedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
      }

      return decodedStrings[key];
   }

   /**
    * Must run before anything else in the static block, since every mask, key and array size there
    * is read from this table.
    */
   static void initConstants() {
      // Nineteen slots; some are plain integer arithmetic and some are the lengths of short
      // decoded strings, so StringDecoder7 has to be loadable while this class initializes.
      constants = new int[19];
      constants[0] = (
            2 + 120 - -43 + 84 ^ 6 + 93 - 77 + 132
         )
         & (
            0xDD
                  ^ 0x8A ^ (0x8B ^ 0xBF)
                  ^ -StringDecoder7.D("\u04b3", (byte)74, 68).length()
         );
      constants[1] = 126 + 66 - 155 + 202;
      constants[2] = -StringDecoder7.D("\u04b3", (byte)74, 68).length();
      constants[3] = StringDecoder7.C("\u04b3", (byte)74, 67).length();
      constants[4] = ~0x74c4 & 0x274c4;
      constants[5] = 83 + 191 - 188 + 155;
      constants[6] = 75 ^ 6;
      constants[7] = -(~0xa02 & 0x7ec7) & (~0x29 & 0x1074ed);
      constants[8] = 54 + 208 - 211 + 192;
      constants[9] = -(~17092 & '翿') & (~16516 & 130494);
      constants[10] = 77 ^ 98;
      constants[11] = ~0x7890 & 0x1007890;
      constants[12] = 15 + 76 - -39 + 84;
      constants[13] = -(~0x2a01 & 0x60002a01);
      constants[14] = 0x5a ^ 0x17 ^ (0x61 ^ 0x24);
      constants[15] = 123 + 91 - 209 + 153 ^ 156 + 152 - 236 + 94;
      constants[16] = StringDecoder7.A("\u0133\u0134", (byte)74, 65).length();
      constants[17] = StringDecoder7.E("\u0526\u0527\u0528", (byte)74, 69).length();
      constants[18] = 0xa1 ^ 0xa5;
   }

   /**
    * Fills encodedStrings through a switch on the loop index; the entries written depend on how
    * many passes the loop bound constants[3] allows.
    */
   static void initEncodedStrings() {
      try {
         // Sets the shared seed field; the key built below uses the same byte layout as
         // _2026255012.
         seed = 1383170416785321309L;
         long key = seed ^ 0xc0c454b789ac89b5L;
         Cipher cipher = Cipher.getInstance(
            StringDecoder7.B(
               "\u0149\u014b\u015a\u0137\u014c\u014c\u014e\u013b\u015d\u0159\u0152\u0163\u0146\u0162\u0174\u0178\u0179\u017f\u0185\u017f", (byte)67, 66
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0149\u014b\u015a", (byte)67, 65));
         // Builds the same key layout as the decrypting method: top bits first, then successive
         // bytes of the long.
         byte[] keyBytes = new byte[constants[14]];
         keyBytes[constants[0]] = (byte)((int)(key >>> constants[15]));

         for(int i = constants[3]; i < constants[14]; ++i) {
            keyBytes[i] = (byte)((int)(key << i * constants[14] >>> constants[15]));
            if (StringDecoder7.B("\u0125", (byte)67, 66).length() < 0) {
               return;
            }
         }

         cipher.init(
            constants[16], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[14]])
         );
         // The loop bound is read from the constant table, so only the switch cases with an index
         // below it ever run.
         int count = constants[3];

         for(int index = constants[0]; index < count; ++index) {
            switch(index) {
               case 0:
                  // Each case writes the Base64 ciphertext at indices taken from the constant
                  // table; a later case overwrites slots written by an earlier one.
                  encodedStrings[constants[0]] = StringDecoder7.E(
                     "\u0558\u0531\u0535\u0552\u0533\u0549\u0539\u055f\u0554\u0556\u055f\u056e\u0574\u0540\u0573\u0579\u055d\u0577\u056a\u0573\u0542\u0555\u0552\u0553", (byte)67, 69
                  );
                  encodedStrings[constants[3]] = StringDecoder7.F(
                     "\u054e\u054d\u056b\u056b\u0569\u0568\u057f\u0569\u0556\u054c\u0558\u0554\u056f\u055b\u055e\u0557\u0589\u0547\u054a\u0589\u0574\u0555\u0552\u0553", (byte)67, 70
                  );
                  encodedStrings[constants[16]] = StringDecoder7.C(
                     "\u04d6\u04d9\u04d5\u04b6\u04fa\u04c6\u04b6\u04d1\u04f3\u04d1\u04b9\u04b8\u04c3\u04ff\u04d2\u04fa\u04bd\u04ff\u04f7\u04fc\u04fc\u050a\u04d1\u04d2", (byte)67, 67
                  );
                  encodedStrings[constants[17]] = StringDecoder7.F(
                     "\u0532\u0557\u056f\u0547\u0557\u0577\u0550\u054d\u055a\u0551\u0551\u057d\u055c\u054f\u055d\u053d\u0583\u0557\u0554\u0559\u0582\u058b\u0552\u0553",
                     (byte)67,
                     70
                  );
                  encodedStrings[constants[18]] = StringDecoder7.B(
                     "\u0179\u015b\u017a\u0153\u013f\u0176\u0156\u017a\u015c\u0158\u0173\u0160\u0152\u014a\u0169\u016c\u0168\u018d\u017b\u016b\u0149\u0164\u0163\u017f\u0187\u0185\u0170\u016d\u0178\u0155\u017a\u0185\u015e\u0189\u015f\u016c\u016c\u0199\u0178\u0165\u0191\u0182\u0189\u019d\u019b\u019f\u0195\u0164\u0199\u016c\u0169\u016c\u0182\u019e\u0187\u0170\u01a4\u018c\u018f\u01ab\u0172\u016d\u0193\u017a",
                     (byte)67,
                     66
                  );
                  if (StringDecoder7.A("\u0125\u0126\u0127", (byte)67, 65).length() < 0) {
                     return;
                  }
                  break;
               case 1:
                  encodedStrings[constants[0]] = StringDecoderD
                     .decodeA(
                        "\u015e\u0137\u013b\u0158\u0139\u014f\u013f\u0165\u015a\u015c\u0166\u0184\u0165\u017f\u015f\u0161\u016e\u014f\u018f\u0147\u0168\u0167\u0186\u014f\u016e\u0182\u016c\u018f\u0167\u018c\u0178\u0196",
                        (byte)67,
                        65
                     );
                  encodedStrings[constants[3]] = StringDecoder7.B(
                     "\u0154\u0153\u0171\u0171\u016f\u016e\u0185\u016f\u015c\u0152\u015f\u0151\u0160\u018a\u0144\u0168\u017f\u0169\u0190\u0166\u017e\u0162\u018d\u0161\u014d\u0169\u0186\u0151\u0179\u0165\u0179\u0158",
                     (byte)67,
                     66
                  );
                  encodedStrings[constants[16]] = StringDecoder7.D(
                     "\u04d6\u04d9\u04d5\u04b6\u04fa\u04c6\u04b6\u04d1\u04f3\u04d1\u04bb\u0503\u04db\u04d7\u0505\u04d1\u04d5\u04c0\u04ff\u04f5\u04c1\u04ec\u04d8\u04e5\u050c\u04cb\u04dd\u04fc\u04e3\u04f5\u0516\u0509",
                     (byte)67,
                     68
                  );
                  encodedStrings[constants[17]] = StringDecoder7.E(
                     "\u0532\u0557\u056f\u0547\u0557\u0577\u0550\u054d\u055a\u0551\u054e\u0561\u053b\u0557\u0578\u0546\u0567\u0559\u0567\u0541\u0579\u0567\u058c\u058d\u0588\u0568\u0582\u056a\u0566\u0554\u0590\u0561",
                     (byte)67,
                     69
                  );
                  encodedStrings[constants[18]] = StringDecoder7.A(
                     "\u0179\u015b\u017a\u0153\u013f\u0176\u0156\u017a\u015c\u0158\u0173\u0160\u0152\u014a\u0169\u016c\u0168\u018d\u017b\u016b\u0149\u0164\u0163\u017f\u0187\u0185\u0170\u016d\u0178\u0155\u017a\u0185\u015e\u0189\u015f\u016c\u016c\u0199\u0178\u0165\u0191\u0182\u0189\u019d\u019b\u019f\u0195\u0164\u0199\u016c\u0169\u016c\u0182\u0194\u01a0\u01ad\u019e\u01a7\u0170\u01b3\u0193\u0196\u017a\u01af",
                     (byte)67,
                     65
                  );
                  if ((0x84 ^ 0xc2 ^ (0xf0 ^ 0xb2)) < 0) {
                     return;
                  }
                  break;
               case 2:
                  encodedStrings[constants[0]] = StringDecoder7.F(
                     "\u052a\u0555\u0542\u0564\u0547\u0568\u056e\u0547\u055a\u055f\u0580\u0547", (byte)67, 70
                  );
                  if (" ".length() << (154 ^ 138) << (10 ^ 48) != 0) {
                     return;
                  }
                  break;
               case 4:
                  encodedStrings[constants[0]] = StringDecoder7.A(
                     "\u0171\u016b\u0150\u013a\u014f\u0180\u0143\u0161\u0187\u016f\u0188\u0162\u0161\u0174\u016b\u017b\u0156\u015a\u0190\u0169\u017e\u0193\u017c\u0168\u015e\u0197\u0177\u0152\u0196\u0171\u0195\u0166",
                     (byte)67,
                     65
                  );
            }

            if (null != null) {
               return;
            }
         }

         if ("".length() == StringDecoder7.A("\u0125\u0126", (byte)67, 65).length()) {
            return;
         }
      } catch (Throwable thrown) {
         // Any failure is rethrown unwrapped, so the class's static initialization fails with the
         // original exception.
         throw rethrow(thrown);
      }

   }

   /**
    * Relies on generic erasure: the cast to T is unchecked, so a checked exception leaves the
    * method without being declared or wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links string site 0 on first call and caches it in LinkageCell slot 0, then invokes the
    * site's target with the mask and key to get the string.
    */
   private static String decodeSite0(int mask, long key) {
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(
               0,
               LinkageCell.site(
                  bootstrapHandle(), MethodHandles.lookup(), String.valueOf("81" + "5" + "225042"), stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            // A linkage failure is cached too, so every later call rethrows the same error instead
            // of trying to link again.
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (int, long) String; LinkageCell.site
         // has already checked that before caching.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap method once and keeps it in slot 1, which no string site uses.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(
               1,
               MethodHandles.lookup().findStatic(LoginChannelInitializer2.class, "_1955304019", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are turned into the matching LinkageError so they can be
            // cached and rethrown the same way as other linkage errors.
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the bootstrap's parameters: lookup, site name and requested type, returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The shape of every string site: an int mask and a long key in, a String out.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same lazy linking as decodeSite0, using slot 2 and its own site name.
    */
   private static String decodeSite1(int mask, long key) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(
               2,
               LinkageCell.site(
                  bootstrapHandle(), MethodHandles.lookup(), String.valueOf("-1873" + "84257"), stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same lazy linking as decodeSite0, using slot 3.
    */
   private static String decodeSite2(int mask, long key) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(
               3,
               LinkageCell.site(
                  bootstrapHandle(), MethodHandles.lookup(), String.valueOf("-10" + "03367169"), stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same lazy linking as decodeSite0, using slot 4.
    */
   private static String decodeSite3(int mask, long key) {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(
               4,
               LinkageCell.site(
                  bootstrapHandle(), MethodHandles.lookup(), String.valueOf("-213" + "7625839"), stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same lazy linking as decodeSite0, using slot 5; only the error path of initChannel reaches
    * this site.
    */
   private static String decodeSite4(int mask, long key) {
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(
               5,
               LinkageCell.site(
                  bootstrapHandle(), MethodHandles.lookup(), String.valueOf("-2" + "077624767"), stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   static {
      // Order matters: the constants come first, then the derived values, then the arrays, and
      // initEncodedStrings last because it writes into encodedStrings.
      initConstants();
      // Several fields are rotations of a constant: x >>> n | x << -n is a right rotation by n in
      // Java, since int shift counts are masked to five bits.
      versionFlag = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
      reversedCc2 = Integer.reverse(constants[2]);
      // keyLongE, keyLongB and keyLongG reverse the same literal, so sites 0, 1 and 2 receive the
      // same long key.
      keyLongE = Long.reverse(-5713227111326528312L);
      maskD = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3]) & constants[2];
      maskE = Integer.reverse(constants[2]);
      keyLongB = Long.reverse(-5713227111326528312L);
      flagG = (constants[0] >>> constants[6] | constants[0] << -constants[6]) & constants[2];
      maskC = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[3]) & constants[2];
      keyLongG = Long.reverse(-5713227111326528312L);
      maskF = (constants[9] >>> constants[10] | constants[9] << -constants[10]) & constants[2];
      keyLongD = Long.reverse(-4992651170947248952L);
      keyLongH = Long.reverse(720575940379279360L);
      reversedFlagA = Integer.reverse(constants[0]);
      errorSiteFlag = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[2]) + constants[3];
      keyLongF = Long.reverse(-4992651170947248952L);
      keyLongC = Long.reverse(720575940379279360L);
      // Both counts reverse the same constant, so decodedStrings and encodedStrings always have
      // the same length and share one index space.
      decodedStringCount = Integer.reverse(constants[13]);
      encodedStringCount = Integer.reverse(constants[13]);
      decodedStrings = new String[decodedStringCount];
      encodedStrings = new String[encodedStringCount];
      initEncodedStrings();
   }

   // Caches the linked call site (or its linkage error) for each string site.
   private static final class LinkageCell {
      /**
       * Six slots: 0 and 2 to 5 hold the five string sites, and slot 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first value stored in a slot; a thread that loses the race
       * gets the winner's cell back, so all callers share one call site.
       */
      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows a stored error on every call, so a slot that failed to link fails in the same way
       * each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap and accepts only a CallSite whose target type equals the requested type
       * in arguments[2]; any other checked failure is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup, and passes its result through
       * identity on the class in arguments[2], which casts it to that type.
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
       * A LinkageError cause is returned as is; otherwise the error is picked by exception type,
       * with IncompatibleClassChangeError as the default.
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

            // The new error keeps the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow method; the declared return type only lets
       * callers write throw before the call.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
