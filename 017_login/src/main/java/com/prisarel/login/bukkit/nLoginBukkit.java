/*
 * Entry point of the login plugin on a Bukkit server. The static initializer fills the `ints`
 * table, reads encrypted fragments into `parts`, then decrypts them into the `strings` table that
 * every log line, file name and channel name is read from. enablePlugin opens a new dated log
 * file, starts the core, runs the bootstrap steps, registers stage listeners and plugin-message
 * channels, and schedules a delayed notice. disablePlugin restores logged-in players that are
 * still online, shuts down the hooks that enable created, and unregisters the same channels. The
 * three static steps must run in order: InitStrings needs both `ints` and `parts`, and it clears
 * `parts` when it finishes.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.core.nLogin;
import com.prisarel.login.StringCipherUtils;
import com.prisarel.login.AuthState;
import com.prisarel.login.LoginHelper;
import com.prisarel.login.StringDecoder;
import com.prisarel.login.BukkitEventListener;
import com.prisarel.login.CharShiftCipher;
import com.prisarel.login.AuthSecurityModule;
import com.prisarel.login.StringDecoder4;
import com.prisarel.login.StringDecoder5;
import com.prisarel.login.LoginBootstrap2;
import com.prisarel.login.PlayerSession;
import com.prisarel.login.StringDecrypter2;
import com.prisarel.login.LoginPluginBootstrap;
import com.prisarel.login.StringDecryptor9;
import com.prisarel.login.StringDecryptorAlt;
import com.prisarel.login.StringDecoder6;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.PlayerSession2;
import com.prisarel.login.StringDecoder8;
import com.prisarel.login.StringDecoder9;
import com.prisarel.login.FallbackStringDecoder;
import com.prisarel.login.LoginStage;
import com.prisarel.login.EventFlagHolder;
import com.prisarel.login.ShiftDecoder;
import com.prisarel.login.StringDecoder10;
import com.prisarel.login.PluginMessageListener2;
import com.prisarel.login.LabyModHook;
import com.prisarel.login.StringDecoder11;
import com.prisarel.login.StringDecoderA;
import com.prisarel.login.StringDecoderB;
import com.prisarel.login.StringDecoder12;
import com.prisarel.login.LoginPacketHandler2;
import com.prisarel.login.StringDecoder13;
import com.prisarel.login.StringDecoder14;
import com.prisarel.login.SessionManager;
import com.prisarel.login.StringDecoder15;
import com.prisarel.login.LoginBootstrap3;
import com.prisarel.login.StringDecoder17;
import com.prisarel.login.PluginMessageBridge;
import com.prisarel.login.ModuleRegistrar;
import com.prisarel.login.AccessLevel;
import com.prisarel.login.StringDecoder18;
import com.prisarel.login.StringDecoder19;
import com.prisarel.login.LookupStringDecoder;
import com.prisarel.login.FeatureFlags;
import com.prisarel.login.AbstractLoginPlugin;
import com.prisarel.login.StringDecoder20;
import com.prisarel.login.StringDecoder21;
import com.prisarel.login.MessageLogger2;
import com.prisarel.login.RelativeTime;
import com.prisarel.login.NLoginLoader;
import com.prisarel.login.BypassChecker;
import com.prisarel.login.StringUnshifter;
import com.prisarel.login.StringDecoder22;
import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

/**
 * Holds the hooks and bridges that enablePlugin creates, so that other code can reach them through
 * the getters and disablePlugin can tear them down.
 */
public class nLoginBukkit extends AbstractLoginPlugin {
   /**
    * Decrypted text, indexed only through `ints` entries. It is sized by ints[61] and filled once
    * by InitStrings. An entry is null if its decryption threw, because both decrypt methods return
    * null on any exception.
    */
   public static String[] strings;
   /**
    * Never assigned inside this class except through setLoginManagement, so it stays null until
    * some caller sets it.
    */
   public BypassChecker loginManagement;
   /**
    * When non-null at disable time, it is shut down and then reset to null.
    */
   public LoginPacketHandler2 protocolLib;
   /**
    * Assigned only on the 1.8 and 1.12 server branch of enablePlugin. disablePlugin treats a
    * non-null value as proof that the matching channel was registered.
    */
   public LabyModHook labyMod;
   /**
    * Created partway through enablePlugin. disablePlugin uses it to unregister channels.
    */
   public PluginMessageBridge messenger;
   /**
    * Built together with the plugin instance and stopped in disablePlugin through stopModules.
    */
   public final AuthSecurityModule twoFactor = new AuthSecurityModule();
   /**
    * Table of 75 numbers filled by InitInts. Almost every index, length, character and flag in
    * this class is read from it, so changing any entry shifts the meaning of every use of that
    * entry.
    */
   public static int[] ints;
   /**
    * Encrypted fragments taken from the source file name. They are valid only during static
    * initialization, because InitStrings sets this field to null at its end.
    */
   public static String[] parts;

   static {
      // Must run first, because loadParts and InitStrings both index into `ints`.
      InitInts();
      loadParts();
      // Runs last because it reads `parts` and then clears it.
      InitStrings();
   }

   public nLoginBukkit() {
      // The static initializer has already run at this point, so `strings` is filled. The
      // superclass gets whatever the first entry decrypted to, which is null if its decryption
      // failed.
      super(strings[ints[0]]);
   }

   public BypassChecker getLoginManagement() {
      return this.loginManagement;
   }

   public PluginMessageBridge getMessenger() {
      return this.messenger;
   }

   public LoginPacketHandler2 getProtocolLib() {
      return this.protocolLib;
   }

   public void setProtocolLib(LoginPacketHandler2 protocolLib) {
      this.protocolLib = protocolLib;
   }

   public LabyModHook getLabyMod() {
      return this.labyMod;
   }

   public AuthSecurityModule getTwoFactor() {
      return this.twoFactor;
   }

   public void setLoginManagement(BypassChecker loginManagement) {
      this.loginManagement = loginManagement;
   }

   /**
    * Measures the whole enable sequence from the RelativeTime made at its start. Any Throwable
    * inside the try block is logged and stops the server. The log-file setup and nLogin.startup
    * run before that try block, so an exception from them escapes this handler.
    */
   @Override
   public void enablePlugin() {
      RelativeTime relativeTime = new RelativeTime();
      // The logs folder sits under the plugin data folder. The boolean from mkdirs is ignored, so
      // a folder that already exists is not an error.
      File logsFolder = new File(this.getDataFolder(), strings[ints[1]]);
      logsFolder.mkdirs();
      "".length();
      // Date stem built as year, separator, month, separator, day, with both separators taken from
      // the strings table.
      String date = String.valueOf((new StringBuilder()).append(relativeTime.getYear()).append(strings[ints[2]]).append(relativeTime.getMonth()).append(strings[ints[3]]).append(relativeTime.getDay()));
      File target = new File(logsFolder, String.valueOf((new StringBuilder()).append(date).append(strings[ints[4]])));
      // The counter is raised before each retry. The first numbered name therefore already uses
      // the start value plus one, and the loop keeps going until it finds a name that does not
      // exist.
      int i = ints[1];

      while(target.exists()) {
         ++i;
         target = new File(logsFolder, String.valueOf((new StringBuilder()).append(date).append(strings[ints[5]]).append(i).append(strings[ints[6]])));
         "".length();
         if (-LookupStringDecoder.shiftBack949("", (byte)0, 69).length() >= 0) {
            return;
         }
      }

      // Set before the first logTagged call in this method, so every banner line below goes to the
      // new file.
      MessageLogger2.setLogFile(target);
      "".length();
      if ((0x42 ^ 0x46) == ((0xF8 ^ 0xBF) & ~(0xDA ^ 0x9D))) {
         return;
      }
      nLogin.startup(this);

      try {
         // Read once. It selects both the version line text and which stage listener is registered
         // below.
         LoginStage loginStage = this.getNplugin().getModule().getStage();
         String tag = strings[ints[7]];
         MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[8]])));
         MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[9]])));
         MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[10]])));
         MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[11]])));
         MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[12]])));
         MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[13]])));
         // The version line always carries getVersion(). The stage text is bracketed by two table
         // strings unless the stage is NONE, in which case one fixed table string is used.
         StringBuilder builder = (new StringBuilder()).append(tag).append(strings[ints[14]]).append(this.getVersion());
         String stageText;
         if (loginStage != LoginStage.NONE) {
            stageText = String.valueOf((new StringBuilder()).append(strings[ints[15]]).append(loginStage).append(strings[ints[16]]));
            "".length();
            if (-(0x1D ^ 0x19) >= 0) {
               return;
            }
         } else {
            stageText = strings[ints[17]];
         }
         MessageLogger2.logTagged(String.valueOf(builder.append(stageText)));
         MessageLogger2.logTagged(strings[ints[18]]);
         // Runs before the state check, so its result can decide whether the current state is
         // ACTIVE on the next line.
         LoginPluginBootstrap.enablePlugin(this);
         // Stage listeners and afterStart run only in the ACTIVE state. Otherwise a single tagged
         // line is logged instead.
         if (LoginHelper.getCurrentState() == AuthState.ACTIVE) {
            MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[19]])));

            // The labeled block lets a failed listener setup be logged and then skipped, so
            // afterStart still runs after an exception.
            stageSwitch: {
               try {
                  // A null stage makes the enum switch throw a NullPointerException. The catch
                  // below handles it like any other setup failure and logs the stage as null.
                  switch(loginStage) {
                     case LEGACY:
                        BukkitEventListener.legacyListener.handle(this.getVersion());
                        "".length();
                        if (-(0xBF ^ 0xBA) >= 0) {
                           return;
                        }
                        break;
                     case MODERN:
                        BukkitEventListener.modernListener.handle(this.getVersion());
                        break;
                     // NONE, and any stage other than LEGACY or MODERN, registers no listener.
                     default:
                        break;
                  }
               } catch (Exception e) {
                  // The log line names the stage whose listener failed, and then control leaves
                  // the labeled block.
                  MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(strings[ints[20]]).append(loginStage)));
                  break stageSwitch;
               }

               "".length();
               if ((12 + 4 - -33 + 126 ^ 39 + 135 - 27 + 24) <= 0) {
                  return;
               }
            }

            // Reached whether or not the listener setup threw, but only in the ACTIVE state.
            this.getNplugin().afterStart();
            "".length();
            if (StringDecoder8.shiftBack1212Alt("", (byte)0, 71).length() > StringDecrypter2.decodeShift1212A("", (byte)0, 71).length()) {
               return;
            }
         } else {
            MessageLogger2.logTagged(String.valueOf((new StringBuilder()).append(tag).append(strings[ints[21]])));
         }

         // These three steps run in every state, after the state-dependent part.
         ModuleRegistrar.register(this);
         EventFlagHolder.initialize(this);
         LoginBootstrap2.start(this);
         // Created before any registerChannel call. Both channel branches below and disablePlugin
         // rely on it.
         this.messenger = new PluginMessageBridge(this);
         PluginMessageListener2 pluginMessageListener = new PluginMessageListener2(this);
         ServerVersion serverVersion = ServerVersion.getServerVersion();
         // Only these two server versions get the first channel and the LabyModHook. On other
         // versions labyMod stays null.
         if (serverVersion == ServerVersion.v1_8 || serverVersion == ServerVersion.v1_12) {
            this.messenger.registerChannel(strings[ints[22]], pluginMessageListener);
            this.labyMod = new LabyModHook(this);
         }

         // The second channel uses the same listener instance as the first. Mode logging and
         // LoginBootstrap3 additionally require the feature flag.
         if (NLoginLoader.isBungeecord()) {
            this.messenger.registerChannel(strings[ints[23]], pluginMessageListener);
            if (FeatureFlags.flags.isEnabled()) {
               StringBuilder modeBuilder = (new StringBuilder()).append(tag);
               String modeText;
               // The mode text picks one of two table strings depending on whether the current
               // state is the default one.
               if (LoginHelper.isCurrentStateDefault()) {
                  modeText = strings[ints[24]];
                  "".length();
                  if (-StringDecoderA.decodeHigh("", (byte)0, 70).length() >= StringDecoderB.decodeLow("", (byte)0, 68).length()) {
                     return;
                  }
               } else {
                  modeText = strings[ints[25]];
               }
               MessageLogger2.logTagged(String.valueOf(modeBuilder.append(modeText)));
               LoginBootstrap3 taskBootstrap = new LoginBootstrap3(this);
               taskBootstrap.onEnable();
            }
         }

         // The ready flag comes from comparing a table entry with zero, not from any check made
         // during enable.
         nLogin.registry.setReady(ints[0] != 0);
         "".length();
         // The task checks state and readiness again when it runs five seconds later. It logs its
         // block of lines only if the state is still ACTIVE and the registry is still ready at
         // that moment.
         this.runTaskLater(ints[0] != 0, () -> {
            if (LoginHelper.getCurrentState() != AuthState.ACTIVE) {
               return;
            } else {
               if (nLogin.registry.isReady()) {
                  MessageLogger2.logTagged(strings[ints[44]]);
                  MessageLogger2.logTagged(strings[ints[45]]);
                  MessageLogger2.logTagged(strings[ints[46]]);
                  MessageLogger2.logTagged(strings[ints[47]]);
                  MessageLogger2.logTagged(strings[ints[48]]);
                  MessageLogger2.logTagged(strings[ints[49]]);
                  MessageLogger2.logTagged(strings[ints[50]]);
                  MessageLogger2.logTagged(strings[ints[51]]);
                  MessageLogger2.logTagged(strings[ints[52]]);
                  MessageLogger2.logTagged(strings[ints[53]]);
                  MessageLogger2.logTagged(strings[ints[54]]);
                  MessageLogger2.logTagged(strings[ints[55]]);
                  MessageLogger2.logTagged(strings[ints[56]]);
                  MessageLogger2.logTagged(strings[ints[57]]);
                  MessageLogger2.logTagged(strings[ints[58]]);
                  MessageLogger2.logTagged(strings[ints[59]]);
                  MessageLogger2.logTagged(strings[ints[60]]);
               }

            }
         }, 5L, TimeUnit.SECONDS);
         "".length();
         // Closing summary: a table prefix, a state-dependent text, the time elapsed since the
         // start of enablePlugin, and a table suffix.
         StringBuilder summary = (new StringBuilder()).append(strings[ints[26]]);
         String stateText;
         if (LoginHelper.isCurrentStateDefault()) {
            stateText = strings[ints[27]];
            "".length();
            if (-StringDecoder.decodeWideB("", (byte)0, 71).length() >= ((0x6E ^ 0x7D ^ (0x97 ^ 0xBA)) & (0x5A ^ 0x30 ^ (0x21 ^ 0x75) ^ -StringDecoderB.decodeLow("", (byte)0, 68).length()))) {
               return;
            }
         } else {
            stateText = strings[ints[28]];
         }
         MessageLogger2.logTagged(String.valueOf(summary.append(stateText).append(relativeTime.getElapsed()).append(strings[ints[29]])));
      } catch (Throwable e) {
         // Errors are caught here as well as exceptions, and each one ends with a server shutdown
         // rather than a partly enabled plugin.
         MessageLogger2.logError(strings[ints[30]], e);
         Bukkit.shutdown();
         return;
      }

      "".length();
      if (-(0x67 ^ 0x62) >= 0) {
         return;
      }
   }

   /**
    * Mirrors enablePlugin in reverse: players first, then hooks, then channels. A Throwable is
    * logged and ends the method early, but unlike enable it does not stop the server.
    */
   @Override
   public void disablePlugin() {
      try {
         // Separate timer, so the summary reports only the time spent disabling.
         RelativeTime relativeTime = new RelativeTime();
         MessageLogger2.logTagged(strings[ints[31]]);
         StringBuilder builder = new StringBuilder();
         String stateText;
         if (LoginHelper.isCurrentStateDefault()) {
            stateText = strings[ints[32]];
            "".length();
            if (null != null) {
               return;
            }
         } else {
            stateText = strings[ints[33]];
         }
         // The version here comes from the plugin description, not from getVersion() as in
         // enablePlugin.
         MessageLogger2.logTagged(String.valueOf(builder.append(stateText).append(strings[ints[34]]).append(this.getDescription().getVersion()).append(strings[ints[35]])));
         MessageLogger2.logTagged(strings[ints[36]]);

         // Uses raw entries and casts each key and value. A value of another type throws inside
         // the loop, and the catch below then skips every later shutdown step.
         for (Map.Entry entry : SessionManager.getAccountEntries()) {
            PlayerSession2 playerState = (PlayerSession2)entry.getValue();
            // Restores only accounts that have the logged-in access level and whose player is
            // still online by that name. Offline players are left unchanged.
            if (playerState.hasAccess(AccessLevel.LOGGED_IN) && this.getServer().getPlayer((String)entry.getKey()) != null) {
               playerState.getSession(AccessLevel.LOGGED_IN, PlayerSession.class, null).restorePlayerState();
            }

            "".length();
            if (StringDecoder8.shiftBack949("", (byte)49, 69).length() == (78 + 25 - 89 + 144 ^ 79 + 95 - 54 + 34)) {
               return;
            }
         }

         // Setting the field to null after shutdown means a second disable call skips this block.
         if (this.protocolLib != null) {
            this.protocolLib.shutdown();
            this.protocolLib = null;
         }

         this.twoFactor.stopModules(this);
         // A non-null labyMod means enable took the 1.8 and 1.12 branch, where this channel was
         // registered.
         if (this.labyMod != null) {
            this.messenger.unregisterChannel2(strings[ints[37]]);
         }

         // The same Bungeecord test as enable, so it removes exactly the channel registered there.
         if (NLoginLoader.isBungeecord()) {
            this.messenger.unregisterChannel2(strings[ints[38]]);
         }

         // Closing line built the same way as the enable summary: table prefix, state text,
         // elapsed time, table suffix.
         StringBuilder summary = (new StringBuilder()).append(strings[ints[39]]);
         String modeText;
         if (LoginHelper.isCurrentStateDefault()) {
            modeText = strings[ints[40]];
            "".length();
            if ((0x8C ^ 0x88) == ((0x24 ^ 0x63) & ~(0x58 ^ 0x1F))) {
               return;
            }
         } else {
            modeText = strings[ints[41]];
         }
         MessageLogger2.logTagged(String.valueOf(summary.append(modeText).append(relativeTime.getElapsed()).append(strings[ints[42]])));
      } catch (Throwable e) {
         MessageLogger2.logError(strings[ints[43]], e);
         return;
      }

      "".length();
      if (StringDecrypter2.decodeShift949B("", (byte)49, 68).length() < ((0x4B ^ 0x14) & ~(0x7A ^ 0x25))) {
         return;
      }
   }

   /**
    * Fills each slot by calling one of the two decrypt methods with an encrypted text, a salt and
    * a fixed long seed. The first slots take their text and salt from `parts`, and the later ones
    * take them from helper decoders called with empty input. Because `parts` is cleared at the
    * end, a second call would throw a NullPointerException on the first `parts` access.
    */
   public static void InitStrings() {
      strings = new String[ints[61]];
      strings[ints[0]] = decryptString(parts[ints[0]], parts[ints[1]], -2110913676993317418L);
      // The caller-dependent variant mixes the calling class name into its seed, so these entries
      // decrypt as intended only when called from here.
      strings[ints[1]] = decryptStringByCaller(parts[ints[2]], parts[ints[3]], 3278104021689242858L);
      strings[ints[2]] = decryptStringByCaller(parts[ints[4]], parts[ints[5]], -5978096034939804671L);
      strings[ints[3]] = decryptString(parts[ints[6]], parts[ints[7]], 5606144374145171571L);
      strings[ints[4]] = decryptString(parts[ints[8]], parts[ints[9]], 2561486894127357288L);
      strings[ints[5]] = decryptString(parts[ints[10]], parts[ints[11]], 719814694043473607L);
      strings[ints[6]] = decryptStringByCaller(parts[ints[12]], parts[ints[13]], -3773751749445144078L);
      strings[ints[7]] = decryptStringByCaller(parts[ints[14]], parts[ints[15]], 4513707254352494148L);
      strings[ints[8]] = decryptStringByCaller(parts[ints[16]], parts[ints[17]], 631166523204492136L);
      strings[ints[9]] = decryptStringByCaller(parts[ints[18]], parts[ints[19]], 6666469581026022461L);
      strings[ints[10]] = decryptStringByCaller(parts[ints[20]], parts[ints[21]], 3917568582099569726L);
      strings[ints[11]] = decryptString(parts[ints[22]], parts[ints[23]], 4952566103036894258L);
      strings[ints[12]] = decryptStringByCaller(StringDecoder8.shiftBack949Alt("", (byte)123, 68), StringDecryptor9.decryptShift949Copy("", (byte)123, 69), -3834065705799927967L);
      strings[ints[13]] = decryptString(ShiftDecoder.decodeShift949("", (byte)123, 68), StringDecoder19.shiftBack949("", (byte)123, 68), -1403424488033000281L);
      strings[ints[14]] = decryptString(StringDecryptorAlt.decryptShift949Copy("", (byte)123, 69), StringDecoder13.decodeIndexed127Alt("", (byte)123, 65), -1540227833573789104L);
      strings[ints[15]] = decryptString(ShiftDecoder.decodeShift949Alt("", (byte)123, 69), StringDecoder4.decodeOffset949("", (byte)123, 69), -8054822947483129808L);
      strings[ints[16]] = decryptString(StringDecoder9.decodeOffsetSmall("", (byte)123, 65), StringDecoder14.decodeOffset127Alt("", (byte)123, 65), -2138860337323726678L);
      strings[ints[17]] = decryptString(StringDecoder6.unshiftBy1212Alt("", (byte)123, 70), StringDecoder18.shiftDecode949("", (byte)123, 68), 4026250447125293078L);
      strings[ints[18]] = decryptStringByCaller(StringCipherUtils.unshiftCharsByOffset127("", (byte)123, 67), StringDecoder5.decodeOffset949Alt("", (byte)123, 68), -169832638120902599L);
      strings[ints[19]] = decryptString(StringDecoder21.decodeShiftedMidAlt("", (byte)123, 69), StringDecoder18.shiftDecode1212Alt("", (byte)123, 71), 557330025383762099L);
      strings[ints[20]] = decryptString(StringDecoder20.decodeOffset127Alt("", (byte)123, 67), StringDecoder5.decodeOffset127Alt("", (byte)123, 65), -6806885849285134163L);
      strings[ints[21]] = decryptString(StringDecoderA.decodeHighAlt("", (byte)123, 71), StringDecoder.decodeAsciiB("", (byte)123, 65), 4784766209880094478L);
      strings[ints[22]] = decryptString(ShiftDecoder.decodeShift1212("", (byte)123, 70), StringCipherUtils.unshiftCharsBy127("", (byte)123, 65), 1032077907526637229L);
      strings[ints[23]] = decryptStringByCaller(ShiftDecoder.decodeShift949Alt("", (byte)123, 69), StringDecoder6.unshiftBy127("", (byte)123, 67), -6922836972583946123L);
      strings[ints[24]] = decryptString(ShiftDecoder.decodeShift949Alt("", (byte)123, 69), StringDecoder6.unshiftBy1212Alt("", (byte)123, 70), 8540230894149656234L);
      strings[ints[25]] = decryptString(StringDecoder.decodeWideA("", (byte)123, 69), LookupStringDecoder.shiftBack127("", (byte)123, 65), 3150334049236880106L);
      strings[ints[26]] = decryptString(StringDecoder18.shiftDecode1212Alt("", (byte)123, 71), CharShiftCipher.unshiftChars127("", (byte)123, 65), -1617350963616831790L);
      strings[ints[27]] = decryptStringByCaller(StringDecryptor9.decryptShift1212Copy("", (byte)123, 71), StringDecoder.decodeAsciiB("", (byte)123, 65), -8887485776944804469L);
      strings[ints[28]] = decryptStringByCaller(StringDecoderA.decodeBaseAlt("", (byte)123, 67), StringDecryptor9.decryptShift1212("", (byte)123, 70), 202925379025158263L);
      strings[ints[29]] = decryptString(StringDecoder10.decodeOffset1212Other("", (byte)123, 71), StringDecoder15.decodeWithOffset949("", (byte)123, 68), 7646371188484318863L);
      strings[ints[30]] = decryptStringByCaller(CharShiftCipher.unshiftChars949("", (byte)123, 68), ShiftDecoder.decodeShift127Alt("", (byte)123, 67), 1599598280266726950L);
      strings[ints[31]] = decryptStringByCaller(FallbackStringDecoder.decodeOffsetSmallAlt("", (byte)123, 67), StringDecoder18.shiftDecode949Alt("", (byte)123, 69), -5890870329737930787L);
      strings[ints[32]] = decryptString(StringDecoderB.decodeLow("", (byte)123, 68), LookupStringDecoder.shiftBack949Alt("", (byte)123, 68), -5604035403404975563L);
      strings[ints[33]] = decryptString(StringDecrypter2.decodeShift949A("", (byte)123, 69), StringDecoder20.decodeOffset949("", (byte)123, 68), -6029692987134897587L);
      strings[ints[34]] = decryptStringByCaller(StringDecoder8.shiftBack127Alt("", (byte)123, 65), StringDecryptorAlt.decryptShift127("", (byte)123, 65), -4401309666786992941L);
      strings[ints[35]] = decryptString(CharShiftCipher.unshiftChars1212("", (byte)123, 70), StringDecoder22.decodeWideAlt("", (byte)123, 70), 2078692245881587362L);
      strings[ints[36]] = decryptString(StringDecoder.decodeAsciiB("", (byte)123, 65), StringDecoder20.decodeOffset1212Alt("", (byte)123, 71), 5319482726850087235L);
      strings[ints[37]] = decryptString(CharShiftCipher.unshiftChars127("", (byte)123, 65), StringDecoder4.decodeOffset1212("", (byte)123, 70), 1274651821462230699L);
      strings[ints[38]] = decryptStringByCaller(StringDecoder18.shiftDecode1212Alt("", (byte)123, 71), StringDecoder5.decodeOffset949("", (byte)123, 69), 1739510841631903284L);
      strings[ints[39]] = decryptString(StringDecoder17.decodeCharsMinus949("", (byte)123, 69), StringDecoder19.shiftBack949("", (byte)123, 68), -620790894740134366L);
      strings[ints[40]] = decryptStringByCaller(StringDecoder13.decodeIndexed127("", (byte)123, 67), StringDecoder11.decodeOffset1212Alt("", (byte)123, 71), -2857610835160748775L);
      strings[ints[41]] = decryptStringByCaller(StringDecoder22.decodeWideAlt("", (byte)123, 70), StringDecoder4.decodeOffset127Block("", (byte)123, 67), -8508595141653921938L);
      strings[ints[42]] = decryptStringByCaller(StringDecoder11.decodeOffset127Alt("", (byte)123, 65), StringDecrypter2.decodeShift949A("", (byte)123, 69), 1632174816565068760L);
      strings[ints[43]] = decryptString(StringDecoder5.decodeOffset127("", (byte)123, 67), StringDecoder8.shiftBack949("", (byte)123, 69), -9061855894302470417L);
      strings[ints[44]] = decryptString(StringDecoder.decodeWideA("", (byte)123, 69), StringDecoder6.unshiftBy1212Alt("", (byte)123, 70), 8077213406874454321L);
      strings[ints[45]] = decryptString(StringDecoder5.decodeOffset1212Alt("", (byte)123, 71), StringDecoder13.decodeIndexed1212("", (byte)123, 71), 1221095449658313168L);
      strings[ints[46]] = decryptStringByCaller(FallbackStringDecoder.decodeOffsetSmall("", (byte)123, 65), StringDecoder21.decodeShiftedHighAlt("", (byte)123, 71), -2706206787723074258L);
      strings[ints[47]] = decryptString(StringDecoder18.shiftDecode949Alt("", (byte)123, 69), StringDecoder4.decodeOffset1212Block("", (byte)123, 71), 442688977438730580L);
      strings[ints[48]] = decryptString(StringDecrypter2.decodeShift1212B("", (byte)123, 70), StringUnshifter.unshiftOffset949Alt("", (byte)123, 68), -3734840642423485223L);
      strings[ints[49]] = decryptStringByCaller(StringDecoder9.decodeOffsetXLAlt("", (byte)123, 71), StringDecoder17.decodeCharsMinus127("", (byte)123, 67), -9090487332353294682L);
      strings[ints[50]] = decryptStringByCaller(ShiftDecoder.decodeShift127("", (byte)123, 65), StringDecoder19.shiftBack127Alt("", (byte)123, 65), 6567283248489713523L);
      strings[ints[51]] = decryptStringByCaller(StringDecoderB.decodeHigh("", (byte)123, 70), StringDecoder5.decodeOffset127Alt("", (byte)123, 65), -691133403358264497L);
      strings[ints[52]] = decryptString(StringUnshifter.unshiftOffset949Alt("", (byte)123, 68), StringCipherUtils.unshiftCharsByOffset1212("", (byte)123, 71), 2617964169951449298L);
      strings[ints[53]] = decryptString(StringDecoder20.decodeOffset127Alt("", (byte)123, 67), StringDecoder19.shiftBack127Alt("", (byte)123, 65), 140802096368953563L);
      strings[ints[54]] = decryptStringByCaller(StringDecoder18.shiftDecode949("", (byte)123, 68), StringUnshifter.unshiftOffset949Alt("", (byte)123, 68), -2249504949571039289L);
      strings[ints[55]] = decryptString(StringDecoder21.decodeShiftedHighAlt("", (byte)123, 71), StringDecoder9.decodeOffsetLargeAlt("", (byte)123, 69), -7173072775300098465L);
      strings[ints[56]] = decryptString(StringDecoder15.decodeWithOffset1212Alt("", (byte)123, 71), StringDecoder17.decodeLegacyCharsMinus949("", (byte)123, 68), -4860325145265053560L);
      strings[ints[57]] = decryptStringByCaller(StringDecoder10.decodeOffset949("", (byte)123, 68), StringCipherUtils.unshiftCharsByOffset1212("", (byte)123, 71), -1114211479094620970L);
      strings[ints[58]] = decryptString(FallbackStringDecoder.decodeOffsetSmallAlt("", (byte)123, 67), StringCipherUtils.unshiftCharsBy127("", (byte)123, 65), -406196154592279917L);
      strings[ints[59]] = decryptStringByCaller(ShiftDecoder.decodeShift1212("", (byte)123, 70), StringDecoder18.shiftDecode127("", (byte)123, 67), -8088829520534625392L);
      strings[ints[60]] = decryptString(StringCipherUtils.unshiftCharsBy949("", (byte)123, 69), StringDecoder7.decodeShift949("", (byte)123, 68), -4347625120081396079L);
      // Leaves the fragments unreachable once every slot has been decrypted.
      parts = null;
   }

   // Decrypts an embedded string with a key derived from the seed and the salt.
   public static String decryptString(String encrypted, String salt, long magicNumber) {
      // Builds a digest name and a cipher name from byte tables, hashes the seed and salt to make
      // the key, and prepares the cipher with a mode taken from the table. It then strips the
      // framing characters from the text, Base64-decodes the rest and decrypts it. Any exception
      // prints its stack trace and returns null.
      try {
         byte[] cipherNameBytes = new byte[ints[8]];
         Charset charset = StandardCharsets.UTF_8;
         cipherNameBytes[ints[5]] = (byte)ints[62];
         cipherNameBytes[ints[3]] = (byte)ints[63];
         byte[] digestNameBytes = new byte[ints[3]];
         cipherNameBytes[ints[4]] = (byte)ints[64];
         digestNameBytes[ints[1]] = (byte)ints[65];
         digestNameBytes[ints[2]] = (byte)ints[53];
         cipherNameBytes[ints[6]] = (byte)ints[66];
         cipherNameBytes[ints[7]] = (byte)ints[67];
         new String(digestNameBytes, charset);
         digestNameBytes[ints[0]] = (byte)ints[68];
         String digestName = new String(digestNameBytes, charset);
         cipherNameBytes[ints[1]] = (byte)ints[69];
         cipherNameBytes[ints[0]] = (byte)ints[70];
         cipherNameBytes[ints[2]] = (byte)ints[71];
         String cipherName = new String(cipherNameBytes, charset);
         MessageDigest digest = MessageDigest.getInstance(digestName);
         // The hashed input is the decimal seed followed by the salt. For example, seed 5 and salt
         // "ab" hash the text "5ab", and a negative seed keeps its minus sign.
         byte[] keyBytes = digest.digest(String.valueOf((new StringBuilder()).append(magicNumber).append(salt)).getBytes(charset));
         // The full digest is used as the key, so the digest length must be a key size the chosen
         // cipher accepts, or init throws and null is returned.
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(ints[2], secretKey);
         String text = encrypted;
         int length = encrypted.length();
         // A two-character string that is parsed as an integer in the check below. If it is not
         // numeric, parseInt throws and the method returns null.
         char[] digits = new char[ints[2]];
         digits[ints[0]] = (char)ints[50];
         digits[ints[1]] = (char)ints[57];
         String digitString = new String(digits);
         int charOffset = ints[55];
         // The first character tells whether the prefix length is written with one or two digits.
         int twoDigitCount;
         if (text.charAt(length + length * ints[72]) == (char)(ints[60] / (Integer.parseInt(digitString) + ints[1]) * ints[10] + ints[9]) + charOffset) {
            twoDigitCount = ints[1];
            "".length();
            if ((0x7A ^ 0x1F ^ (0x1F ^ 0x7E)) == StringDecoder15.decodeWithOffset127("", (byte)69, 67).length()) {
               return null;
            }
         } else {
            twoDigitCount = ints[0];
         }

         // The short form is always one character shorter than the long form, and the choice made
         // by the check above decides which one applies.
         int longCount = ints[2];
         int shortCount = longCount - ints[1];
         int suffixLength;
         if (twoDigitCount != 0) {
            suffixLength = longCount;
            "".length();
            if (-StringDecoder12.decodeShift949Alt("", (byte)69, 69).length() != -StringDecoder8.shiftBack1212Alt("", (byte)69, 71).length()) {
               return null;
            }
         } else {
            suffixLength = shortCount;
         }

         // The trailing digits give how many leading characters to drop. For example, "…07" with a
         // two-digit suffix drops seven characters.
         String countStr = text.substring(text.length() - suffixLength);
         int count = Integer.parseInt(countStr);
         double filler = 25.6737373474;
         // A count larger than the text length makes substring throw, which ends in a null result.
         text = text.substring(count);
         encrypted.length();
         int endTrim;
         // Chosen by the same test and from the same two values as suffixLength, so exactly the
         // count digits are removed from the end.
         if (twoDigitCount != 0) {
            endTrim = longCount;
            "".length();
            if (-CharShiftCipher.unshiftChars949("", (byte)69, 68).length() > (0x8E ^ 0x8A)) {
               return null;
            }
         } else {
            endTrim = shortCount;
         }

         // Also skips one more marker position at the front. What remains must be valid Base64.
         byte[] encryptedBytes = text.substring(ints[1], text.length() - endTrim).getBytes(charset);
         // A wrong key, bad padding or malformed Base64 throws here and leads to a null result.
         byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
         return new String(decryptedBytes, charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Like decryptString, but the input is first XOR-ed with a seed that also depends on the calling class.
   public static String decryptStringByCaller(String encrypted, String salt, long magicNumber) {
      // Takes one frame from the current thread's stack trace and uses its class name in the seed.
      // The same input called from a different class gives a different XOR stream and, most
      // likely, an undecodable result.
      try {
         StackTraceElement element = Thread.currentThread().getStackTrace()[ints[2]];
         element.getLineNumber();
         String className = element.getClassName();
         // Makes the seed depend on the length of the encrypted text as well.
         int lengthMod = encrypted.length() % ints[5];
         String callerName;
         // A missing class name falls back to an empty string, whose hash code is 0.
         if (className != null) {
            callerName = className;
            "".length();
            if (StringDecoder18.shiftDecode1212Alt("", (byte)107, 71).length() <= ((0xD4 ^ 0x8F) & ~(0x32 ^ 0x69))) {
               return null;
            }
         } else {
            callerName = "";
         }

         // Addition binds tighter than XOR, so the seed is magicNumber ^ (lengthMod + hashCode).
         // For example, lengthMod 3 and hashCode 10 give magicNumber ^ 13.
         long dynamicSeed = magicNumber ^ lengthMod + callerName.hashCode();
         char[] resultChars = new char[encrypted.length()];
         // The index is raised before each write, so the first character lands at the start value
         // plus one. Each character is XORed with its own index and with the low 16 bits of the
         // seed that remain after the char cast.
         int index = ints[72];
         char[] encryptedChars = encrypted.toCharArray();
         int charCount = encryptedChars.length;
         int position = ints[0];

         while(position < charCount) {
            char c = encryptedChars[position];
            resultChars[++index] = (char)(c ^ index ^ (int)dynamicSeed);
            ++position;
            "".length();
            if ((0x69 ^ 0x50 ^ (0xA1 ^ 0x9C)) > (0xA4 ^ 0x9B ^ (0xAB ^ 0x90))) {
               return null;
            }
         }

         // After the XOR pass the text is Base64 directly. Unlike decryptString, no prefix or
         // suffix framing is stripped.
         Charset charset = StandardCharsets.UTF_8;
         byte[] digestNameBytes = new byte[ints[3]];
         digestNameBytes[ints[1]] = (byte)ints[65];
         digestNameBytes[ints[2]] = (byte)ints[53];
         new String(digestNameBytes, charset);
         String encoded = new String(resultChars);
         digestNameBytes[ints[0]] = (byte)ints[68];
         String digestName = new String(digestNameBytes, charset);
         // The cipher name comes from a byte array built separately from the one in decryptString.
         byte[] cipherNameBytes = new byte[ints[3]];
         cipherNameBytes[ints[2]] = (byte)ints[73];
         cipherNameBytes[ints[0]] = (byte)ints[65];
         cipherNameBytes[ints[1]] = (byte)ints[74];
         String cipherName = new String(cipherNameBytes, charset);
         MessageDigest digest = MessageDigest.getInstance(digestName);
         byte[] fullKeyBytes = digest.digest(String.valueOf((new StringBuilder()).append(magicNumber).append(salt)).getBytes(charset));
         // Only the first ints[8] bytes of the digest become the key. Arrays.copyOf pads with
         // zeros if that is longer than the digest.
         byte[] keyBytes = Arrays.copyOf(fullKeyBytes, ints[8]);
         SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(ints[2], secretKey);
         byte[] decoded = Base64.getDecoder().decode(encoded.getBytes(charset));
         byte[] decryptedBytes = cipher.doFinal(decoded);
         return new String(decryptedBytes, charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Reads the encrypted string parts from this class's source file name.
   public static void loadParts() {
      // Takes the file name of the frame at table index ints[0] and cuts out the text between the
      // first of one marker, shifted by a table offset, and the last of another marker, then
      // splits it on a third. A null file name or a missing marker makes this throw, which fails
      // class initialization.
      String fileName = (new Exception()).getStackTrace()[ints[0]].getFileName();
      parts = fileName.substring(fileName.indexOf(StringDecoder15.decodeWithOffset1212Alt("", (byte)36, 71)) + ints[1], fileName.lastIndexOf(StringDecoderA.decodeHigh("", (byte)36, 70))).split(StringDecoderB.decodeMid("", (byte)36, 69));
   }

   /**
    * Must run before anything else in the static initializer. Some entries are fixed constant
    * expressions, while others are lengths of strings returned by helper decoders for empty input,
    * so those values depend on the helpers. ints[72] is a negated length, so it is always zero or
    * negative.
    */
   public static void InitInts() {
      ints = new int[75];
      ints[0] = (0x3D ^ 0x71) & ~(0xF0 ^ 0xBC);
      ints[1] = StringUnshifter.unshiftOffset949("", (byte)15, 69).length();
      ints[2] = StringDecrypter2.decodeShift127A("", (byte)15, 65).length();
      ints[3] = StringDecoder9.decodeOffsetLarge("", (byte)15, 68).length();
      ints[4] = 0x6F ^ 0x72 ^ (0xD8 ^ 0xC1);
      ints[5] = 0x55 ^ 0x5D ^ (0xA0 ^ 0xAD);
      ints[6] = 20 + 50 - 51 + 130 ^ 23 + 37 - 56 + 143;
      ints[7] = 0x60 ^ 0x67;
      ints[8] = 0x24 ^ 0x2C;
      ints[9] = 0x9E ^ 0x98 ^ (0x24 ^ 0x2B);
      ints[10] = 0xD8 ^ 0xBB ^ (0x57 ^ 0x3E);
      ints[11] = 72 + 0 - -13 + 71 ^ 76 + 76 - 26 + 25;
      ints[12] = 0x35 ^ 0x39;
      ints[13] = 152 + 47 - 146 + 103 ^ 135 + 124 - 224 + 110;
      ints[14] = 52 + 25 - -36 + 67 ^ 115 + 46 - 10 + 35;
      ints[15] = 86 + 96 - 93 + 91 ^ 33 + 163 - 32 + 23;
      ints[16] = 0x88 ^ 0x98;
      ints[17] = 0 ^ 0x11;
      ints[18] = 0x4F ^ 0x5D;
      ints[19] = 0xA6 ^ 0xB5;
      ints[20] = 134 + 164 - 186 + 54 ^ 28 + 6 - -125 + 19;
      ints[21] = 0xA4 ^ 0xB1;
      ints[22] = 0xD5 ^ 0xC3;
      ints[23] = 93 + 61 - 92 + 70 ^ 1 + 60 - -74 + 12;
      ints[24] = 0xB7 ^ 0xAF;
      ints[25] = 0xC5 ^ 0xA1 ^ (0x22 ^ 0x5F);
      ints[26] = 45 + 9 - 18 + 145 ^ 116 + 112 - 164 + 111;
      ints[27] = 0x32 ^ 0x6D ^ (6 ^ 0x42);
      ints[28] = 0xA9 ^ 0xB5;
      ints[29] = 71 + 136 - 46 + 10 ^ 128 + 162 - 162 + 54;
      ints[30] = 57 + 61 - 77 + 115 ^ 117 + 117 - 210 + 106;
      ints[31] = 0x6A ^ 0x1A ^ (0x34 ^ 0x5B);
      ints[32] = 4 + 111 - -14 + 2 ^ 59 + 162 - 85 + 27;
      ints[33] = 0x6E ^ 0x4F;
      ints[34] = 54 + 33 - 78 + 174 ^ 133 + 106 - 110 + 20;
      ints[35] = 0x1E ^ 0x3D;
      ints[36] = 0x79 ^ 0x36 ^ (0x4F ^ 0x24);
      ints[37] = 0x63 ^ 0x46;
      ints[38] = 125 + 82 - 205 + 138 ^ 17 + 22 - 21 + 152;
      ints[39] = 116 + 27 - 33 + 27 ^ 102 + 88 - 171 + 155;
      ints[40] = 0x37 ^ 0x1F;
      ints[41] = 0xB0 ^ 0x99;
      ints[42] = 32 + 230 - 88 + 62 ^ 30 + 15 - 41 + 194;
      ints[43] = 0x20 ^ 0xB;
      ints[44] = 0x9D ^ 0xB1;
      ints[45] = 0x6E ^ 0x6B ^ (0x4D ^ 0x65);
      ints[46] = 0x23 ^ 0xD;
      ints[47] = 154 + 79 - 175 + 107 ^ 39 + 6 - -75 + 18;
      ints[48] = 0x5B ^ 0x6B;
      ints[49] = 76 + 96 - 16 + 3 ^ 32 + 105 - 105 + 142;
      ints[50] = 0x4A ^ 0x78;
      ints[51] = 105 + 102 - 90 + 30 ^ 58 + 107 - 123 + 118;
      ints[52] = (0x35 ^ 0x2B) & ~(0x43 ^ 0x5D) ^ (0xA8 ^ 0x9C);
      ints[53] = 4 ^ 0x31;
      ints[54] = 0x3E ^ 0x72 ^ (0x47 ^ 0x3D);
      ints[55] = 0xD ^ 0x3A;
      ints[56] = 0x4F ^ 0x77;
      ints[57] = 0x6D ^ 0x54;
      ints[58] = 0x25 ^ 0x1F;
      ints[59] = 0xBA ^ 0x8B ^ (0x1C ^ 0x16);
      ints[60] = 0xA1 ^ 0x9D;
      ints[61] = 0x23 ^ 0x1E;
      ints[62] = 0x1F ^ 0x12 ^ (0xFB ^ 0x9F);
      ints[63] = 0x74 ^ 3;
      ints[64] = 0xDC ^ 0xA5 ^ (0xB ^ 0x14);
      ints[65] = 0x21 ^ 0x65;
      ints[66] = 0x8F ^ 0x90 ^ (0x3F ^ 0x53);
      ints[67] = 147 + 129 - 271 + 191 ^ 66 + 52 - -32 + 22;
      ints[68] = 0x30 ^ 0x49 ^ (0x92 ^ 0xA6);
      ints[69] = 0xED ^ 0x81;
      ints[70] = 0x7B ^ 0x39;
      ints[71] = 0xAB ^ 0xC4;
      // Used as the starting index in decryptStringByCaller and in the character position test in
      // decryptString, so its sign matters there.
      ints[72] = -StringDecryptorAlt.decryptShift949Copy("", (byte)15, 69).length();
      ints[73] = 73 + 99 - 106 + 79 ^ 22 + 156 - 43 + 59;
      ints[74] = 247 + 56 - 179 + 130 ^ 135 + 123 - 253 + 182;
   }
}
