/*
 * Sets up the Netty pipeline for one proxy-to-backend connection. initChannel first applies the
 * base pipeline, then adds a handshake-state MinecraftDecoder and MinecraftEncoder after named
 * handlers, and finally gives the channel's HandlerBoss a BungeeLoginConnector built from the
 * instance fields. The handler names and the log message come from five static helpers, each
 * linking its call site once and caching the result in a shared atomic array; the call then
 * reaches a string lookup that uses a DES-keyed cipher and a per-index cache. The static
 * initializer must finish first: it fills the int table, derives the flag and key fields, sizes
 * both string arrays and loads their entries.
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
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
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

class LoginChannelInitializer extends ChannelInitializer<Channel> {
   private static long keyLongC;
   private static long keyLongG;
   private static long seed;
   private static int reversedFlagA;
   private static int maskD;
   private static int decodedStringCount;
   private static long keyLongH;
   private static int reversedCc2;
   private static long keyLongE;
   private static int flagG;
   private static long keyLongD;
   private static int errorSiteFlag;
   private static int maskC;
   private static int maskE;
   private static int maskF;
   private static int[] constants;
   private static int versionFlag;
   private static long keyLongB;
   private static long keyLongF;
   private static int encodedStringCount;
   private static String[] decryptedCache;
   private static String[] encryptedStrings;
   /**
    * The creator of this initializer sets these six fields; initChannel reads all of them. A null
    * among them causes an exception inside initChannel's try block, which is logged rather than
    * propagated.
    */
   BungeeServerInfo serverInfo;
   PendingConnection pendingConnection;
   /**
    * At use, proxy is cast to LoginProxyOwner to reach its plugin field, which is then cast to
    * nLoginBungee. Either cast can throw ClassCastException, which the catch in initChannel logs.
    */
   BungeeCord proxy;
   /**
    * Supplies getVersion() for both the decoder and the encoder, so the two codecs are always
    * built for the same protocol version.
    */
   LoginProxyOwner protocolVersion;
   Runnable onComplete;
   UserConnection userConnection;

   protected void initChannel(final Channel ch) {
      try {
         // The base setup must come first: the addAfter calls below locate existing handlers by
         // name, and get(HandlerBoss.class) looks one up by class, so both depend on the handlers
         // this step installs.
         PipelineUtils.BASE.initChannel(ch);
         // The first argument names the existing handler to insert after, and the second names the
         // new handler. Both come from the linked decrypt sites at call time, and the boolean
         // argument is taken from flagG.
         ch.pipeline()
            .addAfter(
               decryptSite0(versionFlag & reversedCc2, keyLongE),
               decryptSite1(maskD & maskE, keyLongB),
               new MinecraftDecoder(Protocol.HANDSHAKE, flagG != 0, this.protocolVersion.getVersion())
            );
         // The encoder is inserted the same way as the decoder, but with its own pair of sites.
         // Its boolean argument comes from reversedFlagA, which is the bit reversal of
         // constants[0].
         ch.pipeline()
            .addAfter(
               decryptSite2(maskC, keyLongF),
               decryptSite3(maskF, keyLongD ^ keyLongH),
               new MinecraftEncoder(Protocol.HANDSHAKE, reversedFlagA != 0, this.protocolVersion.getVersion())
            );
         // Replacing the boss's handler sends later channel events to the connector. onComplete is
         // passed through unchanged, so the connector decides when it runs.
         ch.pipeline()
            .get(HandlerBoss.class)
            .setHandler(
               new BungeeLoginConnector(
                  (nLoginBungee)((LoginProxyOwner)this.proxy).plugin,
                  this.pendingConnection,
                  this.userConnection,
                  this.serverInfo,
                  this.onComplete
               )
            );
      } catch (final Throwable err) {
         // Any Throwable raised by the steps above, including one from a decrypt site, is logged
         // with a message from site 4, and the method then returns normally instead of rethrowing.
         // The logging call itself sits outside the try, so a failure inside decryptSite4 would
         // propagate.
         LoginLogger.logException(decryptSite4(errorSiteFlag, keyLongC ^ keyLongG), err);
         return;
      }

      if (StringDecoder7.E("", (byte) 59, 69).length() <= ((0x1f ^ 2) & ~(0x66 ^ 0x7b))) {
         return;
      }
   }

   /**
    * Builds a MutableCallSite whose target is a static method of this class, found by a name and
    * descriptor from the string decoder and adapted with asType to the requested type.
    * CallSiteLinkage.site later rejects the result unless that adapted type equals decryptType()
    * exactly. Any lookup failure is rethrown as a RuntimeException whose message includes the
    * requested name and type.
    */
   private static Object bootstrapCallSite(final MethodHandles.Lookup lku, final String decryptMethod, final MethodType decryptType) {
      try {
         return new MutableCallSite(
            lku.findStatic(
               LoginChannelInitializer.class,
               StringDecoder7.F("", (byte) 123, 70),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 123, 70), LoginChannelInitializer.class.getClassLoader())
            ).asType(decryptType)
         );
      } catch (final Exception e) {
         throw new RuntimeException(
            new StringBuilder()
               .append(StringDecoder7.A("", (byte) 123, 65))
               .append(decryptMethod)
               .append(StringDecoder7.F("", (byte) 123, 70))
               .append(decryptType.toString())
               .toString(),
            e
         );
      }
   }

   // Decrypts the string at the given index on first use and caches it.
   private static String decryptString(final int count, final long keylong)
      throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      // The key is the argument XORed with fixed values, so equal keylong arguments always produce
      // equal keys.
      final long key = keylong ^ 0x50L ^ 0xc0c454b789ac89b5L;
      // Only the first call for an index runs the cipher. Later calls return the cached text
      // without using keylong at all, so a different key passed later has no effect.
      if (decryptedCache[count] == null) {
         final Cipher dcipher;
         final SecretKeyFactory skf;
         try {
            dcipher = Cipher.getInstance(StringDecoder7.F("", (byte) 78, 70));
            skf = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 78, 70));
         } catch (final Exception e) {
            // Failure to obtain the cipher or key factory surfaces as an unchecked
            // RuntimeException, not as one of the checked exceptions this method declares.
            throw new RuntimeException(StringDecoder7.B("", (byte) 78, 66));
         }

         if (StringDecoder7.A("", (byte) 78, 65).length() == 0) {
            return null;
         }

         // Key bytes are cut from the 64-bit key by shifting: byte j keeps the bits left after
         // shifting left by j times the array length and then unsigned right by constants[15].
         // DESKeySpec requires at least eight bytes, so constants[14] must be at least eight or
         // the spec constructor throws.
         final byte[] kb2 = new byte[constants[14]];
         kb2[constants[0]] = (byte)((int)(key >>> constants[15]));

         for (int j = constants[3]; j < constants[14]; ) {
            kb2[j] = (byte)((int)(key << j * constants[14] >>> constants[15]));
            j++;
            if (StringDecoder7.C("", (byte) 78, 67).length() != StringDecoder7.F("", (byte) 78, 70).length()) {
               return null;
            }
         }

         // The cipher mode comes from constants[16], and the IV array has the same length as the
         // key array.
         dcipher.init(constants[16], skf.generateSecret(new DESKeySpec(kb2)), new IvParameterSpec(new byte[constants[14]]));
         // Each stored entry is Base64 text; it is decoded, run through the cipher, read as UTF-8
         // and cached. If the entry at this index is null, Base64 decoding throws.
         decryptedCache[count] = new String(dcipher.doFinal(Base64.getDecoder().decode(encryptedStrings[count])), StandardCharsets.UTF_8);
      }

      return decryptedCache[count];
   }

   /**
    * Fills encryptedStrings. It must run after initConstants and after the arrays are allocated,
    * because it indexes both.
    */
   private static void initDecryptTable() throws InvalidAlgorithmParameterException,
      InvalidKeyException,
      NoSuchAlgorithmException,
      InvalidKeySpecException,
      NoSuchPaddingException {
      // The seed goes through the same XOR and byte-cutting steps that decryptString uses, so both
      // methods build their keys the same way.
      seed = 1383170416785321309L;
      final long keylong = seed ^ 0xc0c454b789ac89b5L;
      final Cipher dcipher = Cipher.getInstance(StringDecoder7.D("", (byte) 24, 68));
      final SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 24, 70));
      final byte[] kb = new byte[constants[14]];
      kb[constants[0]] = (byte)((int)(keylong >>> constants[15]));

      for (int i = constants[3]; i < constants[14]; ) {
         kb[i] = (byte)((int)(keylong << i * constants[14] >>> constants[15]));
         i++;
         if (StringDecoder7.B("", (byte) 24, 66).length() < 0) {
            return;
         }
      }

      dcipher.init(constants[16], skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[constants[14]]));
      // The loop runs steps 0 through constants[3] minus one, and later steps overwrite earlier
      // ones at the same index. For example, if constants[3] were 2, cases 0 and 1 would both run,
      // and index constants[0] would end up holding case 1's value.
      final int caseCount = constants[3];
      int step = constants[0];

      while (step < caseCount) {
         switch (step) {
            case 0:
               encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 24, 65);
               encryptedStrings[constants[3]] = StringDecoder7.E("", (byte) 24, 69);
               encryptedStrings[constants[16]] = StringDecoder7.B("", (byte) 24, 66);
               encryptedStrings[constants[17]] = StringDecoder7.D("", (byte) 24, 68);
               encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 24, 66);
               if (StringDecoder7.F("", (byte) 24, 70).length() < 0) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 24, 70);
               encryptedStrings[constants[3]] = StringDecoder7.D("", (byte) 24, 68);
               encryptedStrings[constants[16]] = StringDecoder7.F("", (byte) 24, 70);
               encryptedStrings[constants[17]] = StringDecoder7.F("", (byte) 24, 70);
               encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 24, 66);
               if ((0x84 ^ 0xc2 ^ (0xf0 ^ 0xb2)) < 0) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 24, 65);
               if (((0xa0 ^ 0x9a) & ~(0xa ^ 0x30)) != 0) {
                  return;
               }
               break;
            case 4:
               encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 24, 66);
               break;
            default:
               break;
         }

         step++;
         if (null != null) {
            return;
         }
      }

      if (StringDecoder7.D("", (byte) 24, 68).length() == 0) {
         return;
      }
   }

   /**
    * Fills the 19-entry table that the static block and both key builders index. Some entries are
    * fixed arithmetic and others are lengths of decoder strings, so the table also depends on
    * StringDecoder7.
    */
   private static void initConstants() {
      constants = new int[19];
      constants[0] = (2 + 120 - -43 + 84 ^ 6 + 93 - 77 + 132) & (0xdd ^ 0x8a ^ (0x8b ^ 0xbf) ^ -StringDecoder7.D("", (byte) 77, 68).length());
      constants[1] = 126 + 66 - 155 + 202;
      constants[2] = -StringDecoder7.D("", (byte) 77, 68).length();
      constants[3] = StringDecoder7.F("", (byte) 77, 70).length();
      constants[4] = ~0x74c4 & 0x274c4;
      constants[5] = 83 + 191 - 188 + 155;
      constants[6] = 0x4b ^ 6;
      constants[7] = -(~0xa02 & 0x7ec7) & (~0x29 & 0x1074ed);
      constants[8] = 54 + 208 - 211 + 192;
      constants[9] = -(~0x42c4 & 0x7fff) & (~0x4084 & 0x1fdbe);
      constants[10] = 0x4d ^ 0x62;
      constants[11] = ~0x7890 & 0x1007890;
      constants[12] = 15 + 76 - -39 + 84;
      constants[13] = -(~0x2a01 & 0x60002a01);
      constants[14] = 0x5a ^ 0x17 ^ (0x61 ^ 0x24);
      constants[15] = 123 + 91 - 209 + 153 ^ 156 + 152 - 236 + 94;
      constants[16] = StringDecoder7.A("", (byte) 77, 65).length();
      constants[17] = StringDecoder7.B("", (byte) 77, 66).length();
      constants[18] = 0xa1 ^ 0xa5;
   }

   /**
    * Slot 0 caches either the linked CallSite or the LinkageError from the first attempt, and
    * get() rethrows a stored error, so a failed link fails every later call the same way. Sites 1
    * to 4 repeat this pattern in slots 2 to 5. pass rethrows whatever the target throws without
    * wrapping it.
    */
   private static String decryptSite0(final int constant, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(constant, key);
      } catch (final Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the bootstrap handle that all five sites share. A reflective failure is
    * converted into a matching LinkageError by failure() before it is cached.
    */
   private static MethodHandle decryptHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(LoginChannelInitializer.class, "", bootstrapType()),
               null
            );
         } catch (final ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This type must match bootstrapCallSite's parameter list, because findStatic requires an exact
    * match.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(
         Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}
      );
   }

   /**
    * Two checks depend on this type: site() compares the linked target's type against it with
    * equals, and invokeExact in the sites needs exactly (int, long) returning String.
    */
   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   private static String decryptSite1(final int constant, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(constant, key);
      } catch (final Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(final int constant, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(constant, key);
      } catch (final Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(final int constant, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(constant, key);
      } catch (final Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(final int constant, final long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(constant, key);
      } catch (final Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // The table must be filled before any of the fields below are derived from it.
      initConstants();
      // Each mask pairs an unsigned right shift with a left shift, the same pattern
      // Integer.rotateRight uses; several results are then ANDed with constants[2].
      versionFlag = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
      reversedFlagA = Integer.reverse(constants[0]);
      // Equal literals give equal fields: H equals G, C equals D, and B, E and F are all equal. As
      // a result, sites 0, 1 and 2 receive the same key, and keyLongD ^ keyLongH at site 3 equals
      // keyLongC ^ keyLongG at site 4.
      keyLongH = Long.reverse(720575940379279360L);
      keyLongG = Long.reverse(720575940379279360L);
      keyLongF = Long.reverse(-5713227111326528312L);
      maskE = Integer.reverse(constants[2]);
      reversedCc2 = Integer.reverse(constants[2]);
      keyLongE = Long.reverse(-5713227111326528312L);
      keyLongD = Long.reverse(-4992651170947248952L);
      keyLongC = Long.reverse(-4992651170947248952L);
      keyLongB = Long.reverse(-5713227111326528312L);
      maskF = (constants[9] >>> constants[10] | constants[9] << -constants[10]) & constants[2];
      errorSiteFlag = constants[11] >>> constants[12] | constants[11] << (constants[12] ^ constants[2])
         + constants[3];
      maskD = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3]) & constants[2];
      maskC = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[3])
         & constants[2];
      flagG = (constants[0] >>> constants[6] | constants[0] << -constants[6])
         & constants[2];
      // Both counts reverse the same constant, so the cache and the encrypted array have the same
      // length. decryptString depends on this because it indexes both arrays with one count.
      decodedStringCount = Integer.reverse(constants[13]);
      encodedStringCount = Integer.reverse(constants[13]);
      decryptedCache = new String[decodedStringCount];
      encryptedStrings = new String[encodedStringCount];
      // This runs last because it needs the table and both arrays. A GeneralSecurityException
      // aborts class initialization, after which the JVM rejects any further use of the class.
      try {
         initDecryptTable();
      } catch (final GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   /**
    * Holds exactly one outcome of a link attempt: either a value or the LinkageError it produced.
    */
   private static final class CallSiteLinkage {
      /**
       * There are six slots: 0 and 2 to 5 belong to the five decrypt sites, and 1 holds the shared
       * bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(final int constant, final Object value, final LinkageError error) {
         // compareAndSet lets only the first stored outcome win when threads race. Every caller
         // then reads back that winner, so all threads see the same site or the same error.
         cells.compareAndSet(constant, null, new CallSiteLinkage(value, error));
         return cells.get(constant);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it is
       * a CallSite whose target type equals operands[2]. Errors pass through unchanged, and any
       * other Throwable is wrapped in a BootstrapMethodError.
       */
      static Object site(final MethodHandle descriptor, final Object... operands) {
         try {
            final Object value = descriptor.invokeWithArguments(operands);
            if (!CallSite.class.isInstance(value)) {
               throw new ClassCastException();
            } else if (!CallSite.class.cast(value).getTarget().type().equals(operands[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (final Error error) {
            throw error;
         } catch (final Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(final MethodHandle descriptor, final Object... operands) {
         try {
            if (descriptor.type().parameterCount() < 2 || descriptor.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)operands[2]).invoke(descriptor.invokeWithArguments(operands));
            }
         } catch (final Error error) {
            throw error;
         } catch (final Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * If the cause is already a LinkageError it is returned as is. Otherwise a matching subclass
       * is chosen, with later checks overriding the IncompatibleClassChangeError default, and its
       * cause is set to the original cause or to the exception itself.
       */
      static LinkageError failure(final ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError ice = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               ice = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               ice = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               ice = new NoSuchFieldError(error.getMessage());
            }

            ice.initCause(error.getCause() == null ? error : error.getCause());
            return ice;
         }
      }

      /**
       * The unchecked generic cast lets any Throwable, including a checked one, escape without a
       * throws clause. The RuntimeException return type only lets callers write throw pass(x); the
       * method never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
         throw (T)error;
      }
   }
}
