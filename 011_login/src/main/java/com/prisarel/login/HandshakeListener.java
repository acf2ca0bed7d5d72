/*
 * Handles the client's handshake packet: onPacketReceive wraps it and, for a valid handshake,
 * stores a SessionAttribute on the Netty channel. That attribute holds the protocol version, the
 * server address cut by cleanAddress, and the pipeline handler that is an instance of the network
 * manager class. Error text comes from an encrypted string table, filled by loadStrings during
 * static initialisation. callDecrypt links a MutableCallSite through a bootstrap method handle,
 * caching both in CallSiteLinker cells, and through it calls a, which decrypts one entry and
 * caches it. The initializer must create both arrays before loadStrings runs, since loadStrings
 * writes into them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.exception.InvalidHandshakeException;
import com.prisarel.login.lib.packetevents.api.wrapper.handshaking.client.WrapperHandshakingClientHandshake;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;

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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HandshakeListener implements PacketListener {
    private static int exceptionIndex;
    private static int minIndex;
    private static int startIndex;
    private static int trimStart;
    private static int decodedCount;
    /**
     * Cache of decrypted strings, one slot per index passed to a; a null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int nullChar = Integer.reverse(0);
    private static long exceptionSeed;
    private static int encryptedCount;
    private static int trimEnd;
    private static int lastOffset;
    /**
     * Base64 ciphertexts written by loadStrings and read by a at the same index.
     */
    private static String[] encryptedStrings;
    private static int dotChar;
    private static long keySeed;

    static {
        // Rotating -1 by any distance gives -1, so minIndex is -1 and cleanAddress counts every
        // indexOf result except -1 as a hit.
        minIndex = (-1 >>> 30 | -1 << -30) & ~0;
        startIndex = Integer.reverse(0);
        // 16 >>> 100 shifts by 100 & 31 = 4, giving 1, while 16 << -100 shifts by 28 and pushes
        // the bit out, so lastOffset is 1 and cleanAddress looks at the last char.
        lastOffset = (16 >>> 100 | 16 << ~100 + 1) & ~0;
        dotChar = Integer.reverse(1946157056);
        trimStart = Integer.reverse(0);
        trimEnd = Integer.reverse(Integer.MIN_VALUE);
        exceptionIndex = 0 >>> 201 | 0 << ~201 + 1;
        exceptionSeed = Long.reverse(-2852413122537831906L);
        // Integer.reverse(MIN_VALUE) is 1 and rotating 2^30 right by 94 & 31 = 30 is also 1, so
        // each string table holds one entry, at index 0.
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (1073741824 >>> 94 | 1073741824 << -94) & ~0;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    /**
     * Walks the pipeline in order and returns the first handler whose class is assignable to the
     * network manager class.
     */
    private static Object findNetworkManager(Channel channel) {
        for (Iterator iterator = channel.pipeline().iterator(); iterator.hasNext();) {
            Map.Entry<String, ChannelHandler> entry = (Map.Entry)iterator.next();
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(((ChannelHandler)entry.getValue()).getClass())) {
                return entry.getValue();
            }
        }
        // Reached only when no handler matches; the exception escapes onPacketReceive, so no
        // SessionAttribute is set on that channel.
        throw new IllegalArgumentException(callDecrypt(exceptionIndex, exceptionSeed) + channel);
    }

    private static void loadStrings()
    {
        try
        {
            keySeed=8665522086624384583L;
            // i bounds the loop below, so only case 0 runs and only slot 0 of encryptedStrings is
            // filled.
            int i=1;
            long l=keySeed ^ 0x8A016BDB1BAE093DL;

            Cipher cipher=Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory=SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            // the DES key is the seed's bytes, most significant first
            byte[] keyBytes=new byte[8];keyBytes[0]=((byte)(int)(l >>> 56));for (int j=1;j<8;j++) {        keyBytes[j]=((byte)(int)(l << j * 8 >>> 56));      }
            // Mode 2 is Cipher.DECRYPT_MODE, used here with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int k=0; k<i; k++) {
                switch (k) {
                    case 0:
                        encryptedStrings[0]=StringDecoder7.D("", (byte)31, 68); break;
                    case 1:
                        encryptedStrings[0]=StringDecoder7.B("", (byte)31, 66); break;
                    case 2:
                        encryptedStrings[0]=StringDecoder7.B("", (byte)31, 66); break;
                    case 4:
                        encryptedStrings[0]=StringDecoder7.B("", (byte)31, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown)
        {
            // rethrow passes checked exceptions on unchanged, so any failure here makes the
            // class's static initialisation fail.
            throw rethrow(thrown);
        }
    }

    // drops everything from the first NUL char on, then one trailing dot
    private static String cleanAddress(String address)
    {
        String result = address;

        // With nullChar equal to 0, this finds the first NUL char, and startIndex 0 keeps the text
        // before it.
        int i = result.indexOf(nullChar);
        if (i > minIndex) {
            result = address.substring(startIndex, i);
        }

        // The isEmpty check keeps charAt away from index -1; with lastOffset and trimEnd both 1,
        // exactly one char is checked and removed at the end. For example, "abc\0xyz" is first cut
        // to "abc" and then only loses its last char if that char matches.
        if ((!result.isEmpty()) && (result.charAt(result.length() - lastOffset) == dotChar)) {
            result = result.substring(trimStart, result.length() - trimEnd);
        }

        return result;
    }

    // looked up by the name "a" from createCallSite, so the name must stay
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long keySeed = seed;

        long keySeedPart1 = 92L;
        long keySeedPart2 = 0x8A016BDB1BAE093DL;

        // The key is the seed XOR 92 XOR the constant loadStrings also uses, turned into 8 bytes
        // most significant first.
        long l1=keySeed ^ keySeedPart1 ^ keySeedPart2;

        if (decodedStrings[index] == null) {
            Cipher cipher=null;
            SecretKeyFactory keyFactory=null;
            try {
                cipher=Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory=SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)79, 65));
            }

            byte[] keyBytes=new byte[8];keyBytes[0]=((byte)(int)(l1 >>> 56));for (int j=1;j<8;j++) {        keyBytes[j]=((byte)(int)(l1 << j * 8 >>> 56));      }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Decodes slot index from Base64, decrypts it and reads it as UTF-8; once cached,
            // later calls for that index return the cached text whatever seed they pass.
            decodedStrings[index]=new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) { try {
            // Resolves a static method of this class whose descriptor is built at run time, adapts
            // it with asType to the requested type and wraps it in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(HandshakeListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)107, 67), HandshakeListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.B("", (byte)107, 66) + name + StringDecoder7.E("", (byte)107, 69) + type.toString(), e); }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event)
    {
        WrapperHandshakingClientHandshake handshake;
        try {
            handshake = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException e) {
            // Packets that do not parse as a valid handshake are ignored and leave the channel
            // unchanged.
            return;
        }

        Channel channel=(Channel)event.getChannel();
        // The attribute is overwritten for each handshake seen on this channel.
        channel.attr(SessionAttribute.sessionKey).set(new SessionAttribute(handshake.getProtocolVersion(), cleanAddress(handshake.getServerAddress()), findNetworkManager(channel)));
    }

  public HandshakeListener() {
  }

  /**
   * Throws the given throwable unchecked; the RuntimeException return type only lets callers write
   * throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
  }

  private static String callDecrypt(int index, long seed) {
      // Cell 0 caches the linked call site, so linking happens once and later calls reuse it.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
          try {
              linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
          } catch (LinkageError error) {
              // A link failure is cached as well, so every later call rethrows the same
              // LinkageError from get instead of retrying.
              linked = CallSiteLinker.keep(0, null, error);
          }
      }
      try {
          // invokeExact needs the exact (int, long) to String type, which site already checked
          // against callSiteType.
          return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
          throw CallSiteLinker.pass(thrown);
      }
  }

  private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
          try {
              // Looks up a static method of this class with bootstrapType's signature and caches
              // the handle in cell 1.
              linked = CallSiteLinker.keep(1,
                      MethodHandles.lookup().findStatic(HandshakeListener.class, "", bootstrapType()),
                      null);
          } catch (ReflectiveOperationException error) {
              // Reflective failures are turned into the matching LinkageError so get can rethrow
              // them later.
              linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
          } catch (LinkageError error) {
              linked = CallSiteLinker.keep(1, null, error);
          }
      }
      return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType callSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
  }

  private static final class CallSiteLinker {
      /**
       * Cell 0 holds callDecrypt's CallSite and cell 1 the bootstrap MethodHandle; each holder
       * keeps either a value or the LinkageError that stopped it.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError linkageError) {
          this.value = value;
          this.error = linkageError;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError linkageError) {
          // compareAndSet keeps the first holder stored, so when threads race, each of them
          // returns the same winner from cells.get.
          cells.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
          return cells.get(cell);
      }

      Object get() {
          if (this.error != null) {
              throw this.error;
          }
          return this.value;
      }

      static Object site(MethodHandle methodHandle, Object ... arguments) {
          try {
              Object callSite = methodHandle.invokeWithArguments(arguments);
              if (!(callSite instanceof CallSite)) {
                  throw new ClassCastException();
              }
              // arguments[2] is the requested MethodType, so a site whose target type differs is
              // rejected before it is cached.
              if (!((CallSite) (callSite = (CallSite)callSite)).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
              }
              return callSite;
          }
          catch (Error error) {
              throw error;
          }
          catch (Throwable throwable) {
              // Errors pass through as they are; any other throwable is wrapped in
              // BootstrapMethodError.
              throw new BootstrapMethodError(throwable);
          }
      }

      static Object constant(MethodHandle methodHandle, Object ... arguments) {
          try {
              if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                  // Requires a handle whose first parameter is a Lookup; its result goes through
                  // an identity handle for the class in arguments[2].
                  return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
              }
              throw new BootstrapMethodError();
          }
          catch (Error error) {
              throw error;
          }
          catch (Throwable throwable) {
              throw new BootstrapMethodError(throwable);
          }
      }

      static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
          LinkageError linkageError;
          // A LinkageError cause is returned as it is; otherwise the checks below pick the most
          // specific error, starting from IncompatibleClassChangeError.
          if (reflectiveOperationException.getCause() instanceof LinkageError) {
              return (LinkageError)reflectiveOperationException.getCause();
          }
          linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
          if (reflectiveOperationException instanceof IllegalAccessException) {
              linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
          }
          if (reflectiveOperationException instanceof NoSuchMethodException) {
              linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
          }
          if (reflectiveOperationException instanceof NoSuchFieldException) {
              linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
          }
          // The cause is the original cause when there is one, else the reflective exception
          // itself.
          linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
          return linkageError;
      }

      /**
       * Same unchecked rethrow as rethrow, used for failures from the linked call site.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
          throw (T) throwable;
      }
  }

}
