package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class LegacyPluginCleaner implements NLoginBridge {

  private static int keyIndex;
  private static long keyB;
  private static int nameIndexB;
  private static long keyC;
  private static int mask1;
  private static long keyE;
  private static String[] encryptedStrings;
  private static int mask4;
  private static int nameIndexA;
  private static long keyH;
  private static long keyG;
  private static int arraySize;
  private static String[] decryptedStrings;
  private static int logEnabledFlag;
  private static long pluginNameKeyA;
  private static long keyD;
  private static int mask5;
  private static int sessionFlag;
  private static int stringCount;
  private static long keyI;
  private static long keyJ;
  private static int mask2;
  private static long keyF;
  private static long seedKey;
  private static int mask3;
  private static int argCountB;
  private static int argCountA;
  private final nLoginBukkit plugin;

  @Override
  public nLoginAPI getApi() {
    return new NLoginBukkitApi(plugin.getLoginContext());
  }

  @Override
  public boolean isRegistered() {
    return LoginBootstrap.isReady(plugin.getLoginContext());
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LegacyPluginCleaner.class, new String(new byte[]{97},
              StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoderB.reveal
              ("", (byte) 4, 70),
              LegacyPluginCleaner.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoderC.reveal
              ("", (byte) 4, 70) + name + StringDecoderH.decode
              ("", (byte) 4, 67) + type.toString(), e);
    }
  }

  @Override
  public void shutdown() {
    Session session = plugin.getLoginContext();
    plugin.indexB().getAll().forEach(request -> request.kick(MessageSender.format(
            MessageKeys.SHUTDOWN, request, new Object[argCountA])));

    ServerSetup.unload(plugin, logEnabledFlag != 0);

    Recipient recipient = session.getRecipient();
    recipient.close();
    StringDecryptor2.sendMessage(plugin.getServices().getDefault(), recipient);

    LoginMainQueueTask.schedule(session);
    plugin.indexB().getAll().forEach(request -> session.getStorage().getRepository()
            .save(request, session.getCache().get(request)));
    AbstractDatabaseTask.cancelAll(session);

    StringCipherProvider.INSTANCE.release(session);

    ServerConnection2 connection = plugin.getStats().getConnection();
    connection.addEntry(decrypt(keyIndex & mask1, keyC), session.getCounter().getValue());
    connection.addEntry(decrypt(mask5, keyB), MessageSender.getDefaultLocale());
    connection.addEntry(decrypt(mask2,  keyH ^
            keyE), AuthSettings.getSessionInfo().name().toLowerCase(Locale.ENGLISH));
    removeLegacyPlugin();
  }

  @Override
  public LimboRestoreHandler getConfig2() {
    return new LimboRestoreHandler(plugin);
  }

  @Override
  public SettingsProvider getSettings() {
    return new AuthManager((Session) plugin.getHandle(), plugin,
            sessionFlag != 0);
  }

  // Resolves an encrypted string and passes any failure on unchecked
  private static String decrypt(int index, long seed) {
    try {
      return a(index, seed);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static
  String a(int index, long seed)
          throws InvalidAlgorithmParameterException,
          InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x60L ^ 0x76ce6ded037ffd60L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoderG.unpack
                ("", (byte) 61, 65));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));

      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal
              (Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  @Override
  public AuthBridge getSessionManager() {
    return new SessionManagerImpl(plugin);
  }

  @Override
  public void initialize() {
  }

  private void removeLegacyPlugin() {
    PluginManager pluginManager = plugin.serverHook().getPluginManager();
    Plugin legacyPlugin = pluginManager.getPlugin(decrypt(nameIndexA, pluginNameKeyA ^ keyI));
    if (legacyPlugin != null) {
      pluginManager.disablePlugin(legacyPlugin);

      File legacyFile = new File(plugin.getPluginFile().getParentFile(), decrypt(nameIndexB, keyF));
      if (legacyFile.exists() && !legacyFile.delete()) {
        Logger2.warn(decrypt(mask4, keyD ^ keyG) + legacyFile.getPath() + decrypt(mask3, keyJ),
                new Object[argCountB]);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    keyIndex = 0 >>> 26 | 0 << ~26 + 1 & -1;
    keyC = Long.reverse(4795530414388356982L);
    mask1 = Integer.reverse(-1);
    keyE = Long.reverse(432345564227567616L);
    nameIndexB = 536870912 >>> 219 | 536870912 << ~219 + 1 & -1;
    keyF = Long.reverse(4795530414388356982L);
    mask4 = Integer.reverse(-1610612736);
    nameIndexA = 24 >>> 35 | 24 << ~35 + 1 & -1;
    keyH = Long.reverse(4939645602464212854L);
    keyG = Long.reverse(432345564227567616L);
    logEnabledFlag = Integer.reverse(0);
    pluginNameKeyA = Long.reverse(4939645602464212854L);
    keyD = Long.reverse(4939645602464212854L);
    mask5 = Integer.reverse(Integer.MIN_VALUE);
    sessionFlag = Integer.reverse(0);
    keyI = Long.reverse(432345564227567616L);
    keyJ = Long.reverse(4795530414388356982L);
    mask3 = Integer.reverse(1610612736);
    mask2 = 512 >>> 200 | 512 << -200;
    argCountB = Integer.reverse(0);
    keyB = Long.reverse(4795530414388356982L);
    argCountA = Integer.reverse(0);
    arraySize = 229376 >>> 79 | 229376 << -79;
    stringCount = 14336 >>> 11 | 14336 << -11 & -1;
    decryptedStrings = new String[arraySize];
    encryptedStrings = new String[stringCount];
    decryptStrings();
  }

  @Generated
  public LegacyPluginCleaner(nLoginBukkit plugin) {
    this.plugin = plugin;
  }

  private static void decryptStrings() {
    try {
      seedKey = 7990736834762420514L;
      long key = seedKey ^ 0x76ce6ded037ffd60L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String
              (new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];

      byte index;
      for (keyBytes[0] = (byte) ((int) (key >>> 56)),
                   index = 1; index < 8; ++index) {
        keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      byte passes = 1;

      for (index = 0; index < passes; ++index) {
        switch (index) {
          case 0:
            encryptedStrings[0] = StringDecoderA2.unscramble
                    ("", (byte) 22, 68);
            encryptedStrings[1] = StringDecoderG.restore
                    ("", (byte) 22, 69);
            encryptedStrings[2] = StringDecoderH.unscramble
                    ("", (byte) 22, 68);
            encryptedStrings[3] = Alerts.unmask
                    ("", (byte) 22, 66);
            encryptedStrings[4] = StringDecoderB.unmask
                    ("", (byte) 22, 66);
            encryptedStrings[5] = StringDecoderI.decode
                    ("", (byte) 22, 67);
            encryptedStrings[6] = CipherErrorFactory.restore
                    ("", (byte) 22, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoderA2.restore
                    ("", (byte) 22, 69);
            encryptedStrings[1] = StringDecoder6.restore
                    ("", (byte) 22, 69);
            encryptedStrings[2] = StringDecoder5.unpack
                    ("", (byte) 22, 65);
            encryptedStrings[3] = StringDecoderD.unmask
                    ("", (byte) 22, 66);
            encryptedStrings[4] = Alerts.restore
                    ("", (byte) 22, 69);
            encryptedStrings[5] = StringDecoderB2.unmask
                    ("", (byte) 22, 66);
            encryptedStrings[6] = StringDecoderB2.decode
                    ("", (byte) 22, 67);
            break;
          case 2:
            encryptedStrings[0] = MethodDescriptorDecoder.
                    reveal("", (byte) 22, 70);
            break;
          default:
            break;
          case 4:
            encryptedStrings[0] = DescriptorDecoder.decode
                    ("", (byte) 22, 67);
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }
}
