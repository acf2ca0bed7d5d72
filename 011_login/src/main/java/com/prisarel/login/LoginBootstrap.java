/*
 * Wires the login plugin into the server lifecycle and resolves its literal strings at run time
 * from an encrypted table. unload() runs a fixed sequence: it messages online players,
 * re-registers listeners and components, starts the main queue task, replays the join handler,
 * reloads config and data files, stores three scheduler values and finally disables a named older
 * plugin. Each string comes from a siteStringN helper, which links a MutableCallSite once through
 * bootstrapHandle() and f(). That call site's target, a(int, long), decrypts one entry of
 * encryptedStrings and caches it in decryptedStrings. The static initializer must run first,
 * because it sizes both arrays and fills encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

import java.io.File;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Implements the plugin lifecycle and factory methods by delegating to the nLoginBukkit reference
 * set by the Lombok-generated constructor; apart from that reference and the static string tables
 * it keeps no state.
 */
@RequiredArgsConstructor
public class LoginBootstrap implements LoginPlugin {

  /**
   * Supplies the context, server adapter, components, services and plugin file used by every
   * method; it is set once by the constructor.
   */
  private final nLoginBukkit plugin;

  /**
   * Does nothing here; the setup sequence lives in unload().
   */
  @Override
  public void load() {}

  @Override
  public void unload() {
    // The context is fetched once and captured by the lambdas below, so every step works on the
    // same ClientContext.
    final ClientContext context = plugin.getContext();
    // siteIndexX is Integer.reverse(0) = 0, so the formatted message is given a zero-length
    // argument array.
    plugin.getServerAdapter().getOnlinePlayers().forEach(player -> player.send(MessageBundle.format(MessageKey.replaceSeedB, player, new Object[siteIndexX])));
    // commandsEnabled evaluates to 0, so the listener is attached with false.
    StartupListener.attach(plugin, commandsEnabled != 0);
    SessionQueueHolder registry = context.getServer();
    // Clearing first empties whatever an earlier call left, so dispatch starts from an empty
    // registry.
    registry.clear();
    StringDecryptor2.dispatch(plugin.getComponents().getEntries(), registry);
    LoginMainQueueTask.start(context);
    // Players who are already online are passed through the join handler together with their
    // player-cache entry, as a newly joining player would be.
    plugin.getServerAdapter().getOnlinePlayers().forEach(player -> context.getHandlers().getJoinHandler().handle(player, context.getPlayerCache().get(player)));
    ConfigLoader.load(context);
    DataFileHandler.INSTANCE.init(context);
    // Three scheduler entries follow, and each key is a string resolved through its own call-site
    // cell.
    TaskSchedulerHandle scheduler = plugin.getServices().getScheduler();
    // Index siteIndexB is 0 and the key is siteKeyD ^ siteKeyE; the stored value is the storage
    // count boxed as a Long.
    scheduler.put(siteString0(siteIndexB, siteKeyD ^ siteKeyE),
        Long.valueOf(context.getStorage().count()));
    // siteIndexF = Integer.reverse(Integer.MIN_VALUE) = 1, because the single top bit moves to bit
    // 0, so this key is entry 1.
    scheduler.put(siteString1(siteIndexF, siteKeyG ^ siteKeyH),
        MessageBundle.defaults());
    // siteIndexI takes 8388608 (2^23) >>> (246 mod 32 = 22), which gives 2, while the left shift
    // overflows to 0, so this is entry 2. Locale.ENGLISH keeps the lowercased state name
    // independent of the server's default locale, such as Turkish dotless-i rules.
    scheduler.put(siteString2(siteIndexI, siteKeyJ),
        AuthConfig.getState().name().toLowerCase(Locale.ENGLISH));
    // Runs after every other step, so if it throws, the earlier work is already done.
    disableOldPlugin();
  }

  @Override
  public boolean isEnabled() {
    // The decision rests entirely on LoginFileManager and the current context.
    return LoginFileManager.isAllowed(plugin.getContext());
  }

  @Override
  public AuthManager getConfig2() {
    // The platform object is cast to ClientContext, which throws ClassCastException for any other
    // type; siteIndexK is 0, so the flag passed is false.
    return new AirFilter((ClientContext) plugin.getPlatform(), plugin, siteIndexK != 0);
  }

  @Override
  public ConfigProvider getDatabase() {
    // Each call builds a new instance, and nothing is cached, so callers that need one shared
    // object must keep it themselves.
    return new PluginIntegrations(plugin);
  }

  @Override
  public nLoginAPI getApi() {
    // Like the other factories, this returns a new bridge on every call, bound to the context
    // current at that moment.
    return new NLoginBridge(plugin.getContext());
  }

  @Override
  public PlayerLimboHandler getMessages() {
    return new PlayerLimboHandler(plugin);
  }

  /**
   * Disables the plugin named by entry 3, since siteIndexL = 12 >>> (66 mod 32 = 2) = 3 with the
   * left part overflowing to 0. It then tries to remove a folder next to this plugin's file.
   */
  private void disableOldPlugin() {
    PluginManager pluginManager = plugin.getServer().getPluginManager();
    Plugin legacy = pluginManager.getPlugin(siteString3(siteIndexL, siteKeyM ^ siteKeyN));
    // If no plugin of that name is loaded, nothing else happens.
    if (legacy != null) {
      pluginManager.disablePlugin(legacy);

      // siteIndexO & siteIndexP is 4 & -1 = 4, so the folder name is entry 4, resolved in the
      // directory that holds this plugin's file.
      File pluginFolder = new File(plugin.getPluginFile().getParentFile(), siteString4(siteIndexO & siteIndexP, siteKeyQ));
      // File.delete removes only files and empty directories, so a non-empty folder fails and is
      // reported instead; a missing folder is skipped.
      if (pluginFolder.exists() && !pluginFolder.delete()) {
        // Entries 5 and 6 frame the path: siteIndexR = Integer.reverse(0xA0000000) sets bits 0 and
        // 2, giving 5, and siteIndexU = 0xC000 >>> 13 = 6. The argument array has length
        // siteArgCount = 0.
        Logger3.warn(siteString5(siteIndexR, siteKeyS ^ siteKeyT) + pluginFolder.getPath() + siteString6(siteIndexU, siteKeyV),
            new Object[siteArgCount]);
      }
    }
  }

  /**
   * The siteKey fields are combined in XOR pairs, or used alone, as the key argument to a
   * siteStringN helper; their values come from Long.reverse in the static initializer.
   */
  private static long siteKeyD;

  private static int siteIndexK;

  private static long siteKeyE;

  private static int siteIndexL;

  /**
   * Evaluates to 0: both shifts of 0 give 0, and & ~0 keeps every bit.
   */
  private static int commandsEnabled = (0 >>> 10 | 0 << -10) & ~0;

  private static long siteKeyG;

  private static long siteKeyH;

  private static int siteIndexX;

  private static int siteIndexP;

  private static long siteKeyJ;

  private static int siteIndexO;

  private static int siteArgCount;

  private static int siteIndexB;

  private static long siteKeyM;

  private static int siteIndexI;

  /**
   * Plain-text cache filled lazily by a(); a null slot means that entry has not been decrypted
   * yet.
   */
  private static String[] decryptedStrings;

  private static int siteIndexU;

  private static long siteKeyN;

  /**
   * Read only by initDecryptTables, which XORs it with a fixed mask to derive its cipher key.
   */
  private static long cipherKey;

  private static long siteKeyV;

  private static long siteKeyS;

  private static int siteIndexR;

  private static long siteKeyT;

  private static int siteIndexF;

  /**
   * Base64 ciphertexts, indexed by the same seed as decryptedStrings.
   */
  private static String[] encryptedStrings;

  /**
   * stringCount and siteIndexZ both evaluate to 7, so both tables have slots 0 to 6, matching the
   * seven entries filled in case 0.
   */
  private static int stringCount;

  private static long siteKeyQ;

  private static int siteIndexZ;

  static {
    // Int shift distances are taken mod 32, so each a >>> n | a << -n pair is a rotation; with 0
    // as input, the result is 0.
    siteIndexB = 0 >>> 43 | 0 << -43;
    siteKeyD = Long.reverse(-8812123393703775701L);
    siteKeyE = Long.reverse(8502796096475496448L);
    siteIndexF = Integer.reverse(Integer.MIN_VALUE);
    siteKeyG = Long.reverse(-8812123393703775701L);
    siteKeyH = Long.reverse(8502796096475496448L);
    siteIndexI = 8388608 >>> 246 | 8388608 << -246;
    siteKeyJ = Long.reverse(-885788049531702741L);
    siteIndexK = Integer.reverse(0);
    siteIndexL = (12 >>> 66 | 12 << ~66 + 1) & ~0;
    siteKeyM = Long.reverse(-8812123393703775701L);
    siteKeyN = Long.reverse(8502796096475496448L);
    siteIndexO = 16384 >>> 204 | 16384 << -204;
    siteIndexP = Integer.reverse(-1);
    siteKeyQ = Long.reverse(-885788049531702741L);
    siteIndexR = Integer.reverse(-1610612736);
    siteKeyS = Long.reverse(-8812123393703775701L);
    siteKeyT = Long.reverse(8502796096475496448L);
    siteIndexU = (49152 >>> 237 | 49152 << -237) & ~0;
    siteKeyV = Long.reverse(-885788049531702741L);
    siteArgCount = (0 >>> 241 | 0 << -241) & ~0;
    siteIndexX = Integer.reverse(0);
    // 917504 is 7 << 17 and 49 mod 32 = 17, so the right shift gives 7 while the left shift by 15
    // pushes every bit out.
    stringCount = (917504 >>> 49 | 917504 << ~49 + 1) & ~0;
    siteIndexZ = 448 >>> 38 | 448 << -38;
    // Both arrays must exist before initDecryptTables writes into encryptedStrings and before any
    // siteStringN call reaches a().
    decryptedStrings = new String[stringCount];
    encryptedStrings = new String[siteIndexZ];
    initDecryptTables();
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initDecryptTables() {
    try {
      cipherKey = -3148571863501722207L;
      // This mask is also applied in a(), so both methods derive their keys the same way from
      // different inputs.
      long key = cipherKey ^ 0x7f4611eb6e01c50dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (11 + 58),
          (byte) (14 + 69), (byte) (30 + 17), (byte) (46 + 21), (byte) (10 + 56), (byte) (15 + 52), 47,
          (byte) (2 + 78), (byte) (63 + 12), (byte) (35 + 32), 83, (byte) (50 + 3), (byte) (59 + 21),
          (byte) (56 + 41), (byte) (58 + 42), (byte) (12 + 88), (byte) (100 + 5), (byte) (53 + 57),
          (byte) (12 + 91)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), 69,
          (byte) (27 + 56)}, StandardCharsets.UTF_8));
      // Spreads the 64-bit key big-endian over eight bytes: byte i is taken by shifting left by 8i
      // and then right by 56.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With rounds set to 1, the loop runs only round 0, so case 0 supplies the seven table
      // entries.
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            // Each entry comes from a StringDecoder7 helper applied to a char string, a byte and a
            // selector number; the result is the Base64 text that a() later decodes.
            encryptedStrings[0] = StringDecoder7.F("\u051b\u0543\u0547\u0531\u0555\u0543\u0567\u055e\u0547\u0525\u056a\u0527\u054c\u055f\u0565\u0533\u0540\u0572\u055f\u0566\u0543\u0578\u053f\u0540", (byte) 48, 70);
            encryptedStrings[1] = StringDecoder7.E("\u054d\u0538\u0541\u053c\u0523\u0521\u054c\u056a\u056a\u0537\u0527\u054f\u0544\u053a\u052e\u0534\u056c\u0552\u0561\u0568\u0579\u0578\u053f\u0540", (byte) 48, 69);
            encryptedStrings[2] = StringDecoder7.D("\u0495\u047d\u04af\u049e\u04a3\u047a\u0482\u047e\u04bd\u04ba\u04a4\u047b\u0485\u0499\u049f\u04bb\u0487\u04a2\u04ab\u0483\u04ad\u04ab\u0498\u0499", (byte) 48, 68);
            encryptedStrings[3] = StringDecoder7.A("\u0133\u0138\u0114\u0137\u0127\u0126\u0133\u0111\u0132\u0119\u0158\u012f\u0163\u0130\u014e\u013d\u0128\u013b\u0120\u015b\u014a\u0135\u0132\u0133", (byte) 48, 65);
            encryptedStrings[4] = StringDecoder7.B("\u012e\u014e\u012e\u014d\u0134\u014c\u0127\u013f\u011b\u0137\u013b\u011e\u0139\u011c\u013c\u0124\u0155\u013d\u0156\u0169\u014d\u0145\u0132\u0133", (byte) 48, 66);
            encryptedStrings[5] = StringDecoder7.A("\u0112\u0158\u015a\u0129\u014a\u0157\u0154\u0131\u0112\u013a\u0118\u014d\u0159\u0160\u0166\u0158\u0141\u013c\u012a\u0137\u014b\u0144\u015f\u0142\u0145\u014a\u0172\u0141\u013d\u0167\u0157\u0169", (byte) 48, 65);
            encryptedStrings[6] = StringDecoder7.E("\u0540\u0520\u052f\u053f\u0560\u0547\u053f\u0529\u056a\u055e\u055d\u0534", (byte) 48, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("\u010e\u0136\u013a\u0124\u0148\u0136\u015a\u0151\u013a\u0118\u015e\u0154\u0142\u013b\u0161\u0150\u0165\u0121\u0122\u0137\u015c\u0149\u0136\u014b\u014b\u0167\u012d\u0145\u0144\u012d\u0164\u014a", (byte) 48, 65);
            encryptedStrings[1] = StringDecoder7.F("\u054d\u0538\u0541\u053c\u0523\u0521\u054c\u056a\u056a\u0537\u0526\u056d\u0566\u054a\u0525\u055c\u0571\u056a\u056a\u0570\u0537\u0578\u053f\u0540", (byte) 48, 70);
            encryptedStrings[2] = StringDecoder7.E("\u053c\u0524\u0556\u0545\u054a\u0521\u0529\u0525\u0564\u0561\u054b\u0541\u0570\u0560\u052b\u0571\u052e\u0563\u0548\u056a\u0576\u0578\u053f\u0540", (byte) 48, 69);
            encryptedStrings[3] = StringDecoder7.A("\u0133\u0138\u0114\u0137\u0127\u0126\u0133\u0111\u0132\u0119\u015b\u011c\u015d\u0159\u0158\u015a\u0126\u013f\u0146\u0162\u0169\u0143\u012e\u016f\u0168\u014a\u0124\u0169\u0169\u0164\u013e\u0174", (byte) 48, 65);
            encryptedStrings[4] = StringDecoder7.F("\u053b\u055b\u053b\u055a\u0541\u0559\u0534\u054c\u0528\u0544\u0549\u056f\u0559\u056c\u0550\u0548\u052b\u052d\u0558\u0578\u0547\u0552\u053f\u0540", (byte) 48, 70);
            encryptedStrings[5] = StringDecoder7.C("\u0478\u04be\u04c0\u048f\u04b0\u04bd\u04ba\u0497\u0478\u04a0\u047e\u04b3\u04bf\u04c6\u04cc\u04be\u04a7\u04a2\u0490\u049d\u04b1\u04a7\u04c5\u04a3\u04ca\u04b8\u04c4\u04d5\u0496\u04d6\u04af\u04d6", (byte) 48, 67);
            encryptedStrings[6] = StringDecoder7.E("\u0517\u0555\u0533\u0542\u0525\u0539\u0564\u0539\u0555\u0547\u053a\u0561\u052f\u0566\u0572\u0549\u0569\u0560\u0568\u0576\u0541\u0568\u053f\u0540", (byte) 48, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("\u0542\u0532\u0563\u0548\u051f\u0539\u0553\u0541\u054c\u0542\u052d\u056c\u0546\u053e\u0566\u053d\u0543\u055f\u0552\u0540\u052f\u0553\u056f\u055c\u057e\u054b\u055f\u053b\u0538\u055f\u054b\u0580", (byte) 48, 70);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("\u0156\u0142\u0129\u012b\u0114\u0138\u013f\u0132\u0158\u0129\u012e\u015c\u0155\u0160\u0167\u0145\u0124\u0140\u015c\u0144\u0125\u0135\u0132\u0133", (byte) 48, 66);
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets any checked exception escape without a throws clause, so a failure here
      // surfaces during class initialization.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches the string at the given index; bound by name from f().
  private static String a(int seed, long siteKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // A seed is decrypted only on its first call; after that the cached string is returned and the
    // key passed in is ignored.
    long key = siteKey ^ 0x6eL ^ 0x7f4611eb6e01c50dL;
    // A seed outside 0 to 6 throws ArrayIndexOutOfBoundsException at this check.
    if (decryptedStrings[seed] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (32 + 37),
            (byte) (25 + 58), (byte) (10 + 37), (byte) (15 + 52), (byte) (8 + 58), (byte) (65 + 2), 47,
            (byte) (25 + 55), (byte) (43 + 32), (byte) (41 + 26), (byte) (2 + 81), (byte) (47 + 6),
            (byte) (47 + 33), 97, (byte) (59 + 41), (byte) (80 + 20), (byte) (49 + 56), (byte) (26 + 84),
            (byte) (45 + 58)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (61 + 8), (byte) (36 + 47)},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or the key factory is rethrown unchecked with a fixed
        // message.
        throw new RuntimeException(StringDecoder7.D("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u086e\u0873\u0873\u0880\u0877\u0864\u0881\u087e\u0887\u0876\u0882", (byte) 82, 68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8 before caching
      // them.
      decryptedStrings[seed] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[seed])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[seed];
  }

  /**
   * Casting to the type variable T erases to Throwable, so the throw compiles without declared
   * checked exceptions; the RuntimeException return type only lets callers write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  // Bootstrap for the string call sites; bound by name from bootstrapHandle().
  private static Object f(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Finds the static method a in this class, using a descriptor read from a decoded string,
      // and adapts it with asType to the site's requested type so that invokeExact with (int,
      // long) returning String matches.
      return new MutableCallSite(lookup.findStatic(LoginBootstrap.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00bf\u00e1\u00e3\u00c3\u00e7\u0106\u00fe\u0114\u0100\u00cf\u010d\u0103\u0111\u010b\u00d4\u00f9\u011b\u011a\u0112\u0118\u0112\u00e7", (byte) 12, 65), LoginBootstrap.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The message carries the requested site name and type, which shows which helper failed to
      // link.
      throw new RuntimeException(StringDecoder7.A("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u045a\u045f\u045f\u046c\u0463\u0450\u046d\u046a\u0473\u0462\u046e\u00ed", (byte) 12, 65) + name + StringDecoder7.B("\u00d1", (byte) 12, 66) + type.toString(), e);
    }
  }

  /**
   * Each siteStringN helper owns one cell of Linkage.cells: this one uses cell 0, cell 1 holds the
   * bootstrap handle, and siteString1 to siteString6 use cells 2 to 7.
   */
  private static String siteString0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // f() uses the name argument only in its error message, so the site's target is a()
        // whatever name is passed.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        // A linkage failure is stored as well, so every later call throws the same error instead
        // of retrying.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call shape to match exactly, (int, long) returning String, hence the
      // cast to String.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Anything the target throws, checked or not, is passed through unchanged.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Resolves the method handle for f() once and keeps it in cell 1; a failed lookup is turned into
   * a LinkageError and cached, so get() rethrows it on later calls.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(LoginBootstrap.class, "f", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Must match f()'s signature, (Lookup, String, MethodType) returning Object, because
    // findStatic requires an exact type.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    // This is the type that every string site exposes and that Linkage.site checks each target
    // against.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as siteString0, on cell 2.
   */
  private static String siteString1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, on cell 3.
   */
  private static String siteString2(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, on cell 4.
   */
  private static String siteString3(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, on cell 5.
   */
  private static String siteString4(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, on cell 6.
   */
  private static String siteString5(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, on cell 7, the last of the eight cells.
   */
  private static String siteString6(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Caches each resolved call site, or the error raised while linking it.
  private static final class Linkage {
    /**
     * Holds one slot per helper: slots 0 and 2 to 7 hold call sites, and slot 1 holds the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs only the first Linkage for a cell; if another thread got there first,
     * its entry wins, and reading the cell back returns whichever was stored, so all callers share
     * one result.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Returns the value, or throws the stored error every time the entry is read.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments are (lookup, name, type), so arguments[2] is the expected MethodType. A result
     * that is not a CallSite, or whose target type differs, is rejected, and non-Error failures
     * are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters, the first being Lookup, then passes its
     * result through MethodHandles.identity for the class in arguments[2], which casts it to that
     * class.
     */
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

    /**
     * Maps a reflective exception to the matching LinkageError. A LinkageError cause is returned
     * as is, the three named exception types become their Error counterparts, and anything else
     * becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
      // The cause is set to the original exception's cause when there is one, otherwise to the
      // exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Works the same unchecked way as rethrow(), so a checked exception from a call-site target
     * reaches the caller undeclared.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
