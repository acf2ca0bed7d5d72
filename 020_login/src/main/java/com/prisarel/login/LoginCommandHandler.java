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
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandHandler extends AbstractCommandExecutor {
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;
  private static long keySeed;

  static {
    decryptedStrings = new String[28];
    encryptedStrings = new String[28];
    initStrings();
  }

  public LoginCommandHandler(CommandHandler2 commandHandler) {
    super(commandHandler);
    initialize();
  }

  // Bootstrap for the string call sites: binds them to the decryptor "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 53, 66),
              LoginCommandHandler.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 53, 68) + name
          + StringDecoder7.D("", (byte) 53, 68) + type.toString(), e);
    }
  }

  // Decrypts the pooled string at the given index once and caches it.
  private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long k4 = l ^ 0x39L ^ 0x23e17ed1dc22bb62L;

    if (decryptedStrings[i] == null) {
      Cipher decryptCipher;
      SecretKeyFactory secretKeyFactory;
      try {
        decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
      }

      byte[] bk = new byte[8];
      bk[0] = (byte) (k4 >>> 56);
      bk[1] = (byte) (k4 << 8 >>> 56);
      bk[2] = (byte) (k4 << 16 >>> 56);
      bk[3] = (byte) (k4 << 24 >>> 56);
      bk[4] = (byte) (k4 << 32 >>> 56);
      bk[5] = (byte) (k4 << 40 >>> 56);
      bk[6] = (byte) (k4 << 48 >>> 56);
      bk[7] = (byte) (k4 << 56 >>> 56);
      byte[] iv = new byte[8];

      IvParameterSpec ivspec = new IvParameterSpec(iv);
      decryptCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bk)), ivspec);
      decryptedStrings[i] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);

    }

    return decryptedStrings[i];
  }

  @Override
  protected void onCommand(CommandSender2 sender, String label, String[] args) {
    if (!Settings.COMMANDS_ENABLED.asBoolean()) {
      return;
    }

    if (Settings.LOGIN_DISABLED.asBoolean()) {
      return;
    }

    if (!(sender instanceof AuthPlayer)) {
      if (args.length != 1) {
        Messages.send(
            sender, MessageKey2.USAGE, decryptSite0(0, 0x84468EA76ECD947FL) + label.toLowerCase(Locale.ENGLISH) + decryptSite1(1, 0x84468EA76ECD947FL)
        );
        return;
      }

      Stopwatch stopwatch = new Stopwatch();
      String username = args[0];
      Account account = plugin.getAccountManager().findAccount(sender, command, args, username);
      if (account == null) {
        return;
      }

      if (!account.isRegistered()) {
        Messages.send(sender, MessageKey2.NOT_REGISTERED);
        return;
      }

      if (account.getAction() == LoginAction.DENIED) {
        Messages.sendRaw(
            sender,
            decryptSite2(2, 0x84468EA76ECD947FL)
        );
        return;
      }

      if (account.isPremium()) {
        Account sessionAccount = plugin.getAccountManager().lookup(username, null, null, false);
        if (sessionAccount == null) {
          Messages.send(sender, MessageKey2.DATABASE_ERROR);
          return;
        }

        if (sessionAccount.isStored() && !Objects.equals(account.getId(), sessionAccount.getId())) {
          if (Messages.isLocalized()) {
            Messages.sendRaw(sender,
                decryptSite3(3, 0x84468EA76ECD947FL) + sessionAccount.getName()
                    + decryptSite4(4, 0x84468EA76ECD947FL));
          } else {
            Messages.sendRaw(sender,
                decryptSite5(5, 0x84468EA76ECD947FL) + sessionAccount.getName() + decryptSite6(6, 0x84468EA76ECD947FL));
          }
          Messages.sendRaw(sender, decryptSite7(7, 0x84468EA76ECD947FL));

          if (!plugin.getAccountManager().delete(sessionAccount)) {
            Messages.send(sender, MessageKey2.DATABASE_ERROR);
            return;
          }
        }

        UUID oldPremiumUuid = account.getMojangId();
        account.setMojangId(null);
        account.clearPremium();
        if (!plugin.getAccountManager().update(account, SqlParameter.PREMIUM, SqlParameter.STATE)) {
          Messages.send(sender, MessageKey2.DATABASE_ERROR);
          return;
        }

        UUID premiumUUID = account.getUniqueId();
        if (oldPremiumUuid != null && oldPremiumUuid.equals(premiumUUID)) {
          if (Messages.isLocalized()) {
            Messages.sendRaw(sender, decryptSite8(8, 0x84468EA76ECD947FL));
            Messages.sendRaw(sender, decryptSite9(9, 0x84468EA76ECD947FL));
            Messages.sendRaw(sender, decryptSite10(10, 0x84468EA76ECD947FL) + premiumUUID + decryptSite11(11, 0x84468EA76ECD947FL));
          } else {
            Messages.sendRaw(sender, decryptSite12(12, 0x84468EA76ECD947FL));
            Messages.sendRaw(sender, decryptSite13(13, 0x84468EA76ECD947FL));
            Messages.sendRaw(sender, decryptSite14(14, 0x84468EA76ECD947FL) + premiumUUID + decryptSite15(15, 0x84468EA76ECD947FL));
          }
          Messages.sendRaw(sender, decryptSite16(16, 0x84468EA76ECD947FL));
        }

        Messages.sendRaw(sender, decryptSite17(17, 0x84468EA76ECD947FL));
        Messages.sendRaw(sender, decryptSite18(18, 0x84468EA76ECD947FL));
        Messages.sendRaw(
            sender,
            decryptSite19(19, 0x84468EA76ECD947FL) + stopwatch.formatElapsed(TimeUnit.SECONDS, 2) + decryptSite20(
                20, 0x84468EA76ECD947FL)
        );
      } else {
        account.other2Reset();
        if (!plugin.getAccountManager().update(account, SqlParameter.STATE)) {
          Messages.send(sender, MessageKey2.DATABASE_ERROR);
          return;
        }

        Messages.sendRaw(sender, decryptSite21(21, 0x84468EA76ECD947FL));
        Messages.sendRaw(sender, decryptSite22(22, 0x84468EA76ECD947FL));
        Messages.sendRaw(
            sender,
            decryptSite23(23, 0x84468EA76ECD947FL) + stopwatch.formatElapsed(TimeUnit.SECONDS, 2)
                + decryptSite24(24, 0x84468EA76ECD947FL)
        );
      }

      return;
    }

    AuthPlayer authPlayer = (AuthPlayer) sender;
    AuthManager authManager = plugin.getAuthManager();

    if (!authManager.isAuthenticating(authPlayer)) {
      ServerConnection2 serverConnection = authManager.getConnection(authPlayer);

      EventResult eventResult = (EventResult) serverConnection.getAttribute(AttributeKey2.LOGIN_RESULT);
      if (eventResult != null && eventResult.getCallback() == Callback.PENDING) {
        CommandHandler2 commandHandler = CommandHandler2.INSTANCE;
        commandHandler.dispatch(authPlayer, serverConnection, new String[]{decryptSite25(25, 0x84468EA76ECD947FL), decryptSite26(26, 0x84468EA76ECD947FL), Integer.toString(Callback.PENDING.getId()), Integer.toString(PluginContext.DEFAULT.getId())});
      }
      return;
    }

    if (args.length == 0) {
      String key = decryptSite27(27, 0x84468EA76ECD947FL);
      String date = Messages.translate(MessageKey2.PASSWORD_ARGUMENT, authPlayer);
      String message = String.format(key, label, date);

      Messages.send(sender, MessageKey2.USAGE, message);
      return;
    }

    ServerConnection2 serverConnection = authManager.getConnection(authPlayer);
    Account loginSession = serverConnection.getAccount();

    synchronized (loginSession.lock) {
      if (!loginSession.isRegistered()) {
        Messages.send(sender, MessageKey2.NOT_REGISTERED);
        Messages.sendNotice(authPlayer, NoticeType.FAILED);
        return;
      }

      if (loginSession.isPremium()) {
        Messages.send(sender, MessageKey2.PREMIUM_ACCOUNT);
        Messages.sendNotice(authPlayer, NoticeType.FAILED);
        return;
      }

      String password = args[0];
      if (!plugin.getAccountManager().checkPassword(loginSession, password)) {
        Messages.send(authPlayer, MessageKey2.WRONG_PASSWORD);
        Messages.sendNotice(authPlayer, NoticeType.FAILED);
        return;
      }

      SettingCache.store(plugin, serverConnection.getId(), 3);

      authPlayer.teleport(Messages.translate(MessageKey2.LOGIN_SUCCESS, authPlayer));
    }
  }

  // Sets up the encrypted string pool used by the decryptor.
  private static void initStrings() {
    try {
      keySeed = -8915281562563668922L;
      long k = keySeed ^ 0x23e17ed1dc22bb62L;

      Cipher decrypCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] dBytes = new byte[8];
      dBytes[0] = (byte) (k >>> 56);
      dBytes[1] = (byte) (k << 8 >>> 56);
      dBytes[2] = (byte) (k << 16 >>> 56);
      dBytes[3] = (byte) (k << 24 >>> 56);
      dBytes[4] = (byte) (k << 32 >>> 56);
      dBytes[5] = (byte) (k << 40 >>> 56);
      dBytes[6] = (byte) (k << 48 >>> 56);
      dBytes[7] = (byte) (k << 56 >>> 56);
      IvParameterSpec ivspec = new IvParameterSpec(new byte[8]);
      decrypCipher.init(2, skf.generateSecret(new DESKeySpec(dBytes)), ivspec);

      int nameLengthKey = 1;

      for (int i = 0; i < nameLengthKey; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[2] = StringDecoder7.E("", (byte) 67, 69);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 67, 68);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 67, 70);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 67, 70);
            encryptedStrings[8] = StringDecoder7.D("", (byte) 67, 68);
            encryptedStrings[9] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[10] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[11] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[12] = StringDecoder7.D("", (byte) 67, 68);
            encryptedStrings[13] = StringDecoder7.F("", (byte) 67, 70);
            encryptedStrings[14] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[15] = StringDecoder7.F("", (byte) 67, 70);
            encryptedStrings[16] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[17] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[18] = StringDecoder7.D("", (byte) 67, 68);
            encryptedStrings[19] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[20] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[21] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[22] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[23] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[24] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[25] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[26] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[27] = StringDecoder7.D("", (byte) 67, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 67, 68);
            encryptedStrings[2] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[4] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[6] = StringDecoder7.E("", (byte) 67, 69);
            encryptedStrings[7] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[8] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[9] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[10] = StringDecoder7.F("", (byte) 67, 70);
            encryptedStrings[11] = StringDecoder7.D("", (byte) 67, 68);
            encryptedStrings[12] = StringDecoder7.F("", (byte) 67, 70);
            encryptedStrings[13] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[14] = StringDecoder7.E("", (byte) 67, 69);
            encryptedStrings[15] = StringDecoder7.D("", (byte) 67, 68);
            encryptedStrings[16] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[17] = StringDecoder7.F("", (byte) 67, 70);
            encryptedStrings[18] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[19] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[20] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[21] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[22] = StringDecoder7.B("", (byte) 67, 66);
            encryptedStrings[23] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[24] = StringDecoder7.E("", (byte) 67, 69);
            encryptedStrings[25] = StringDecoder7.A("", (byte) 67, 65);
            encryptedStrings[26] = StringDecoder7.C("", (byte) 67, 67);
            encryptedStrings[27] = StringDecoder7.D("", (byte) 67, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable obj) {
      throw rethrow(obj);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
    throw (T) th;
  }

  // Each decryptSite method stands for one linked string call site; cell 1 holds the bootstrap handle.
  private static String decryptSite0(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup()
                .findStatic(LoginCommandHandler.class, "", bootstrapType()),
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
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decryptSite1(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite2(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite3(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite4(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite5(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite6(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite7(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite8(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite9(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite10(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite11(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite12(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite13(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite14(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite15(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite16(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite17(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite18(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite19(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite20(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite21(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite22(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite23(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite24(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(25, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite25(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(26, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite26(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(27, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  private static String decryptSite27(int i, long j) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(28, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
    } catch (Throwable th) {
      throw CallSiteLinkage.pass(th);
    }
  }

  // Holds a resolved call site or handle, or the linkage error raised while resolving it.
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<LoginCommandHandler.CallSiteLinkage>
        cells = new AtomicReferenceArray<>(29);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LoginCommandHandler.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      LoginCommandHandler.CallSiteLinkage linkage = new LoginCommandHandler.CallSiteLinkage(value, error);
      cells.compareAndSet(cell, null, linkage);
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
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

        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
