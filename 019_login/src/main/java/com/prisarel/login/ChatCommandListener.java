package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommandUnsigned;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandListener implements PacketListener {

  final LoginCore context;

  @Override
  public void onPacketReceive(PacketReceiveEvent event) {
    Object target = event.getPlayer();
    if (target != null) {
      TargetServer server = context.services.playerAdapter().adapt(target);
      Member member = this.context.services.members().get(server);
      if (member != null) {
        WrapperPlayClientChatCommandUnsigned packet = new WrapperPlayClientChatCommandUnsigned(event);
        String command = packet.getCommand().trim();
        if (!command.isEmpty()) {
          // the filter works on the command with its leading prefix character restored
          String charIdString = String.valueOf((char) commandPrefix);
          String input = charIdString + command;

          input = this.context.services.commandFilter().apply(server, input);
          if (input == null) {
            event.setCancelled(cancelUnmatched != 0);
            return;
          }

          if (input.charAt(prefixIndex) == prefixChar) {
            input = input.substring(prefixLength);
          }

          packet.setCommand(input);
          event.markForReEncode(reEncodeFlag != 0);

          String[] parts = command.split(decryptCall(indexBase & indexMask, decryptKey));
          if (parts.length >= minParts) {
            CommandHandler commandHandler = this.context.services.commands().get(parts[nameIndex].toLowerCase(Locale.ENGLISH));
            if (commandHandler != null) {
              int argumentLength = parts.length - skippedParts;
              String[] arguments = new String[argumentLength];

              if (arguments.length > 0) {
                System.arraycopy(parts, sourceOffset, arguments, destOffset, arguments.length);
              }

              commandHandler.execute(server, member, parts[labelIndex], arguments);
            }
          }
        }
      } else {
        event.setCancelled(cancelUnregistered != 0);
      }
    }
  }

  private static int prefixChar = Integer.reverse(-201326592);
  private static int decryptedCount = (2097152 >>> 53 | 2097152 << -53) & ~0;
  private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
  private static String[] decryptedStrings = new String[decryptedCount];
  private static String[] encryptedStrings = new String[encryptedCount];
  private static int skippedParts = 134217728 >>> 219 | 134217728 << -219;
  private static int indexMask = Integer.reverse(-1);
  private static int cancelUnregistered = Integer.reverse(Integer.MIN_VALUE);
  private static int labelIndex = 0 >>> 165 | 0 << -165;
  private static int reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int minParts = 1048576 >>> 84 | 1048576 << ~84 + 1;
  private static int commandPrefix = (1504 >>> 197 | 1504 << -197) & ~0;
  private static int nameIndex = Integer.reverse(0);
  private static int cancelUnmatched = Integer.reverse(Integer.MIN_VALUE);
  private static int prefixLength = 32768 >>> 175 | 32768 << ~175 + 1;
  private static int prefixIndex = Integer.reverse(0);

  private static long decryptKey = Long.reverse(4101077228436001740L);
  private static int indexBase = 0 >>> 84 | 0 << -84;
  private static int sourceOffset = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
  private static long initKey;
  private static int destOffset = (0 >>> 240 | 0 << -240) & ~0;

  static {
    initEncryptedStrings();
  }

  // Decrypts the string table entry at the given index once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long dynamicKey = key ^ 4L ^ 0x38f0228630d92530L;
    if (decryptedStrings[index] == null) {
      Cipher cipher = null;
      SecretKeyFactory factory = null;

      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 10, 67));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(dynamicKey >>> 56));

      for(int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)((int)(dynamicKey << i * 8 >>> 56));
      }

      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = factory.generateSecret(keySpec);
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, ivSpec);

      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  // Links call sites to the string decryption method
  private static Object bootstrap(MethodHandles.Lookup caller, String decryptCall, MethodType type) {
    try {
      MethodHandle handle = caller.findStatic(ChatCommandListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 53, 65), ChatCommandListener.class.getClassLoader()));
      return new MutableCallSite(handle.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 53, 66) + decryptCall + StringDecoder7.A("", (byte) 53, 65) + type.toString(), e);
    }
  }

  private static void initEncryptedStrings() {
    try {
      initKey = 3731507870339929880L;
      long dynamicKey = initKey ^ 0x38f0228630d92530L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(dynamicKey >>> 56));

      for(int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)((int)(dynamicKey << i * 8 >>> 56));
      }

      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = factory.generateSecret(keySpec);
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, ivSpec);

      int iterations = 1;

      for(int i = 0; i < iterations; ++i) {
        switch(i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte)109, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("", (byte)109, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("", (byte)109, 67);
            break;
          case 3:
          default:
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte)109, 69);
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = new Class[]{int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
    if (cached == null) {
      try {
        MethodHandle handle = MethodHandles.lookup().findStatic(ChatCommandListener.class, "", bootstrapType());
        cached = CallSiteLinkage.keep(1, handle, null);
      } catch (ReflectiveOperationException error) {
        cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        cached = CallSiteLinkage.keep(1, null, error);
      }
    }

    return (MethodHandle)cached.get();
  }

  private static String decryptCall(int index, long key) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
        linkage = CallSiteLinkage.keep(0, site, null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(0, null, error);
      }
    }

    try {
      CallSite site = (CallSite)linkage.get();
      return (String)site.getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static final class CallSiteLinkage {
    final Object value;
    final LinkageError error;
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object site(MethodHandle handle, Object... arguments) {
      try {
        Object result = handle.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        } else {
          return result;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle handle, Object... arguments) {
      try {
        MethodType type = handle.type();
        if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>)arguments[2]).invoke(handle.invokeWithArguments(arguments));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError)error.getCause();
      } else {
        Object linkage = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
          linkage = new IllegalAccessError(error.getMessage());
        }

        if (error instanceof NoSuchMethodException) {
          linkage = new NoSuchMethodError(error.getMessage());
        }

        if (error instanceof NoSuchFieldException) {
          linkage = new NoSuchFieldError(error.getMessage());
        }

        ((LinkageError)linkage).initCause(error.getCause() == null ? error : error.getCause());
        return (LinkageError)linkage;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
