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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ChatMessageSender implements Dispatcher {

  private static int maxEntries;
  private static long keySeed;
  private static int commandIndex;
  private static int loopStart;
  private static String[] decrypted;
  private static long tooManyMask;
  private static int firstCharIndex = Integer.reverse(0);
  private static int prefixChar;
  private static final TextComponent separator;
  private static long footerKey;
  private static int separatorIndex;
  private final boolean richChat = ConfigSettings.instance.richChatEnabled();
  private static int headerIndex;
  private static int commandSuffixIndex;
  private static int commandPrefix = Integer.reverse(-201326592);
  private static long commandKey;
  private static int footerIndex;
  private static String[] encrypted;
  private static long footerMask;
  private final PlayerSession output;
  private static long tooManyKey;
  private static long separatorMask;
  private static int translateFlag;
  private static int encryptedCount;
  private static long separatorKey;
  private static long headerKey;
  private static int decryptedCount;
  private static long headerMask;
  private static long commandMask;
  private static long commandSuffixKey;
  private static int tooManyIndex;

  static {
    prefixChar = (-1140850688 >>> 122 | -1140850688 << ~122 + 1) & ~0;
    maxEntries = Integer.reverse(1073741824);
    tooManyIndex = Integer.reverse(0);
    tooManyKey = Long.reverse(2687610787552716722L);
    tooManyMask = Long.reverse(7493989779944505344L);
    headerIndex = 16777216 >>> 120 | 16777216 << ~120 + 1;
    headerKey = Long.reverse(2687610787552716722L);
    headerMask = Long.reverse(7493989779944505344L);
    commandIndex = 2097152 >>> 116 | 2097152 << -116;
    commandKey = Long.reverse(2687610787552716722L);
    commandMask = Long.reverse(7493989779944505344L);
    commandSuffixIndex = 1536 >>> 169 | 1536 << ~169 + 1;
    commandSuffixKey = Long.reverse(5569914549069834162L);
    loopStart = Integer.reverse(0);
    footerIndex = Integer.reverse(536870912);
    footerKey = Long.reverse(2687610787552716722L);
    footerMask = Long.reverse(7493989779944505344L);
    translateFlag = (1 >>> 224 | 1 << ~224 + 1) & ~0;
    decryptedCount = Integer.reverse(1610612736);
    encryptedCount = 384 >>> 6 | 384 << -6;
    separatorIndex = (327680 >>> 112 | 327680 << -112) & ~0;
    separatorKey = Long.reverse(2687610787552716722L);
    separatorMask = Long.reverse(7493989779944505344L);
    decrypted = new String[decryptedCount];
    encrypted = new String[encryptedCount];
    init();
    separator = new TextComponent(separatorText(separatorIndex, separatorKey ^ separatorMask));
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
    try {
      CallSite cs = new MutableCallSite(lookup.findStatic(ChatMessageSender.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 40, 70),
              ChatMessageSender.class.getClassLoader())).asType(mt));
      return cs;
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 40, 68) + name
          + StringDecoder7.C("", (byte) 40, 67) + mt.toString(), e);
    }
  }

  @Override
  public PlayerSession getOutput() {
    return output;
  }

  // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
  private static String a(int index, long correlationKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long keyBits = correlationKey ^ 0x16L ^ 0x15fc6895d4e31fe2L;
    if (decrypted[index] == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70));
      }

      // The DES key is the big-endian byte form of the derived long
      byte[] key = new byte[8];
      key[0] = (byte) ((int) (keyBits >>> 56));

      for (int keyIndex = 1; keyIndex < 8; ++keyIndex) {
        key[keyIndex] = (byte) ((int) (keyBits << keyIndex * 8 >>> 56));
      }

      cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }

    return decrypted[index];
  }

  private static void init() {
    try {
      keySeed = 5613289922366681764L;
      long correlationKey = keySeed ^ 0x15fc6895d4e31fe2L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] key = new byte[8];
      key[0] = (byte) ((int) (correlationKey >>> 56));

      for (int i = 1; i < 8; ++i) {
        key[i] = (byte) ((int) (correlationKey << i * 8 >>> 56));
      }

      cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      int rounds = 1;

      for (int index = 0; index < rounds; ++index) {
        switch (index) {
          case 0:
            encrypted[0] = StringDecoder7.F("", (byte) 3, 70);
            encrypted[1] = StringDecoder7.B("", (byte) 3, 66);
            encrypted[2] = StringDecoder7.C("", (byte) 3, 67);
            encrypted[3] = StringDecoder7.F("", (byte) 3, 70);
            encrypted[4] = StringDecoder7.C("", (byte) 3, 67);
            encrypted[5] = StringDecoder7.A("", (byte) 3, 65);
            break;
          case 1:
            encrypted[0] = StringDecoder7.C("", (byte) 3, 67);
            encrypted[1] = StringDecoder7.E("", (byte) 3, 69);
            encrypted[2] = StringDecoder7.A("", (byte) 3, 65);
            encrypted[3] = StringDecoder7.F("", (byte) 3, 70);
            encrypted[4] = StringDecoder7.B("", (byte) 3, 66);
            encrypted[5] = StringDecoder7.C("", (byte) 3, 67);
            break;
          case 2:
            encrypted[0] = StringDecoder7.B("", (byte) 3, 66);
            break;
          case 4:
            encrypted[0] = StringDecoder7.F("", (byte) 3, 70);
            break;
          default:
            break;
        }
      }

    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static BaseComponent[] toComponents(String input) {
    return TextComponent.fromLegacyText(MessageFormatter.translate(input, translateFlag != 0));
  }

  ChatMessageSender(PlayerSession output) {
    this.output = output;
  }

  /**
   * Sends the entries as one line of clickable components, each running the command for its entry.
   */
  @Override
  public void sendHistory(int limit, HistoryEntry[] cache) {
    if (cache.length == 0) {
      return;
    }

    if (cache.length > maxEntries) {
      throw new IllegalArgumentException(tooManyText(tooManyIndex, tooManyKey ^ tooManyMask) + cache.length);
    }

    TextComponent builder = new TextComponent(headerText(headerIndex, headerKey ^ headerMask));
    String template = commandText(commandIndex, commandKey ^ commandMask) + limit + commandSuffixText(commandSuffixIndex, commandSuffixKey);

    for (int i = loopStart; i < cache.length; i++) {
      if (i > 0) {
        builder.addExtra(separator);
        builder.addExtra(separator);
        builder.addExtra(separator);
      }

      HistoryEntry entry = cache[i];
      ActionDetails settings = entry.getSettings();
      TextComponent sub = new TextComponent(toComponents(settings.getName()));
      sub.setClickEvent(new ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, template + entry.getAccounts().getId()));

      String value = settings.getValue();
      if (value != null) {
        sub.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(value)));
      }

      builder.addExtra(sub);
    }

    output.sendObject(builder);
    output.sendMessage(footerText(footerIndex, footerKey ^ footerMask));
  }

  @Override
  public void sendPlain(String message, String url) {
    send(message, null, url);
  }

  @Override
  public void sendInteractive(String message, @Nullable String hover, @Nullable String suggest, @Nullable String command, @Nullable String url) {
    if (!richChat) {
      output.sendMessage(message);
      return;
    }

    TextComponent component = new TextComponent(toComponents(message));
    if (hover != null) {
      component.setHoverEvent(new HoverEvent(net.md_5.bungee.api.chat.HoverEvent.Action.SHOW_TEXT, toComponents(hover)));
    }

    if (suggest != null) {
      component.setClickEvent(new ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.SUGGEST_COMMAND, MessageFormatter.normalize(suggest)));
    } else if (command != null) {
      String cmdLine = MessageFormatter.normalize(command);
      if (!cmdLine.isEmpty()) {
        if (cmdLine.charAt(firstCharIndex) != commandPrefix) {
          cmdLine = (char) prefixChar + cmdLine;
        }
        component.setClickEvent(new ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.RUN_COMMAND, cmdLine));
      }
    } else if (url != null) {
      component.setClickEvent(new ClickEvent(net.md_5.bungee.api.chat.ClickEvent.Action.OPEN_URL, MessageFormatter.normalize(url)));
    }

    output.sendObject(component);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static String separatorText(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(ChatMessageSender.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] pTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, pTypes);
  }

  private static MethodType siteType() {
    Class<?>[] pTypes = {int.class, long.class};
    return MethodType.methodType(String.class, pTypes);
  }

  private static String tooManyText(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String headerText(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String commandText(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String commandSuffixText(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String footerText(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static final class CallSiteLinkage {
    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
    private final Object value;
    private final LinkageError error;

    private CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    private Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    private static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    private static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    private static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        LinkageError cause = (LinkageError) exception.getCause();
        return cause;
      }

      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }

      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }

      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }

      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
