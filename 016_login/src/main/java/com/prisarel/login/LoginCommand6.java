/*
 * Runs a login command for players, checking the password and starting a session on success or
 * counting failed attempts on a mismatch. onCommand screens the sender, sends usage help when no
 * arguments are given, and screens the stored account record before the password check.
 * handleFailedLogin counts failures in the player's state and can keep a per-IP count with expiry
 * in the account's PasswordStore; once the limit is reached it kicks the player. Log and message
 * text comes from stringSite methods, which link lazily through LinkageCell to a bootstrap call
 * site that ends in the cached decrypting method a. The static block must fill the key fields and
 * arrays before any of this runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The constructor passes the plugin to the superclass and then calls setup(); backend, used
 * throughout, is inherited rather than declared here.
 */
public class LoginCommand6 extends AbstractCommandExecutor {

  /**
   * All of these static fields are assigned during class initialization, either in an initializer
   * or in the static block. The int fields act as array sizes and indices, counter steps and
   * limits, or the first argument of a stringSite call. The long fields, alone or XORed in pairs,
   * form the second argument or a time value.
   */
  private static int deleteResultB;
  private static long bxKey;
  private static long containsFlagC;
  private static int cacheSize;
  private static int baseFlag;
  private static long bnKey;
  private static long dgKey;
  private static long dbKey;
  private static int bcCount;
  private static long dmKey;
  private static int azFlag;
  private static int cuFlag;
  private static long dkKey;
  private static int dnLength;
  private static int dlOffset;
  private static int bjFlag;
  private static long boKey;
  private static int chMask;
  private static long bkKey;
  private static long cwKey;
  private static int diFlag;
  private static int bdMask;
  private static long cpKey;
  private static int loadedFlagA;
  private static int beFlag;
  private static long djKey;
  private static int cjMask;
  private static long bhKey;
  private static long caKey;
  private static long cqKey;
  private static long clKey;
  private static long bwKey;
  private static long ciKey;
  /**
   * Cache of decoded strings, indexed like fileLoadFlag; a slot stays null until a() first decodes
   * that index, and a() then stores the result there.
   */
  private static String[] file;
  private static int bgFlag;
  private static int bpFlag;
  private static int bbOffset;
  private static long containsFlagB;
  private static int keyLongC;
  private static int awFlag;
  private static int dcFlag;
  private static long bzKey;
  private static long keyLongI;
  private static int cvMask;
  private static long cdKey;
  private static long blKey;
  private static int coFlag;
  private static int ceFlag;
  private static long ckKey;
  private static int keyLongJ;
  private static int cxFlag;
  private static int cmMask;
  private static long ddKey;
  /**
   * Field initializers and the static block run in source order, so this value is set before the
   * static block below starts.
   */
  private static int keyLongF = (1073741824 >>> 30 | 1073741824 << -30);
  private static long cyKey;
  private static int csFlag;
  private static int cgMask;
  private static long keyCodeF;
  private static long loadedFlagB;
  private static int keyCodeE;
  private static long cfKey;
  private static long deKey;
  private static long buKey;
  private static int bqFlag;
  private static long daKey;
  private static long btKey;
  private static long biKey;
  private static int cbFlag;
  private static int ctFlag;
  private static long bfKey;
  private static int bmFlag;
  /**
   * Base64 ciphertext for each string index, filled once by initStrings; a() reads an entry only
   * when the matching cache slot in file is still empty.
   */
  private static String[] fileLoadFlag;
  private static long keyLongA;
  private static int stringsSize;
  private static long crKey;
  private static int ayFlag;
  private static int keyCodeD;
  private static long dhKey;
  private static int bvFlag;
  private static int bsFlag;
  private static long keyLongH;
  private static int doCount;
  private static long cnKey;
  private static int dfFlag;
  private static long deleteResultC;
  private static int brFlag;
  private static int czFlag;
  private static int byFlag;
  private static int argIndex;
  private static long ccKey;

  static {
    // Each x >>> n | x << -n expression rotates x right by n, because Java masks shift distances
    // to the low five or six bits. Long.reverse and Integer.reverse flip the bit order.
    keyLongC = 0 >>> 141 | 0 << ~141 + 1;
    deleteResultB = (((0 >>> 81) | (0 << -81)) & ~0);
    deleteResultC = Long.reverse(-407046650665044468L);
    loadedFlagB = Long.reverse(-9079256848778919936L);
    loadedFlagA = (1024 >>> 202 | 1024 << -202);
    containsFlagB = Long.reverse(-407046650665044468L);
    containsFlagC = Long.reverse(-9079256848778919936L);
    keyCodeD = Integer.reverse(1073741824);
    keyLongH = Long.reverse(-407046650665044468L);
    keyLongI = Long.reverse(-9079256848778919936L);
    keyCodeE = Integer.reverse(-1073741824);
    keyLongJ = -1 >>> 70 | -1 << -70;
    keyCodeF = Long.reverse(8672210198113875468L);
    cacheSize = Integer.reverse(0);
    stringsSize = (((0 >>> 178) | (0 << -178)));
    awFlag = Integer.reverse(0);
    argIndex = (0 >>> 17 | 0 << -17);
    ayFlag = (((2048 >>> 43) | (2048 << -43)));
    azFlag = Integer.reverse(-2147483648);
    baseFlag = ((0 >>> 196) | (0 << -196));
    bbOffset = (((4194304 >>> 214) | (4194304 << -214)) & ~0);
    bcCount = Integer.reverse(0);
    bdMask = (((256 >>> 38) | (256 << -38)) & ~0);
    beFlag = Integer.reverse(-1);
    bfKey = Long.reverse(8672210198113875468L);
    bgFlag = ((655360 >>> 209) | (655360 << -209));
    bhKey = Long.reverse(-407046650665044468L);
    biKey = Long.reverse(-9079256848778919936L);
    bjFlag = ((-2147483647 >>> 190) | (-2147483647 << -190));
    bkKey = Long.reverse(-407046650665044468L);
    blKey = Long.reverse(-9079256848778919936L);
    bmFlag = Integer.reverse(-536870912);
    bnKey = Long.reverse(-407046650665044468L);
    boKey = Long.reverse(-9079256848778919936L);
    bpFlag = Integer.reverse(0);
    bqFlag = (((262144 >>> 178) | (262144 << -178)) & ~0);
    brFlag = ((25165824 >>> 151 | 25165824 << -151));
    bsFlag = (((16 >>> 161) | (16 << -161)) & ~0);
    btKey = Long.reverse(8672210198113875468L);
    buKey = Long.reverse(456833887201394688L);
    bvFlag = ((73728 >>> 237 | 73728 << -237));
    bwKey = Long.reverse(-407046650665044468L);
    bxKey = Long.reverse(-9079256848778919936L);
    byFlag = (((40960 >>> 108) | (40960 << -108)) & ~0);
    bzKey = Long.reverse(-407046650665044468L);
    caKey = Long.reverse(-9079256848778919936L);
    cbFlag = (((23068672 >>> 149) | (23068672 << -149)));
    ccKey = Long.reverse(-407046650665044468L);
    cdKey = Long.reverse(-9079256848778919936L);
    ceFlag = Integer.reverse(805306368);
    cfKey = Long.reverse(8672210198113875468L);
    cgMask = (((416 >>> 165) | (416 << -165)) & ~0);
    chMask = (-1 >>> 139 | -1 << -139);
    ciKey = Long.reverse(8672210198113875468L);
    cjMask = (((117440512 >>> 183) | (117440512 << -183)) & ~0);
    ckKey = Long.reverse(-407046650665044468L);
    clKey = Long.reverse(-9079256848778919936L);
    cmMask = ((960 >>> 198 | 960 << -198));
    cnKey = Long.reverse(8672210198113875468L);
    coFlag = (((2 >>> 125) | (2 << -125)) & ~0);
    cpKey = Long.reverse(-407046650665044468L);
    cqKey = Long.reverse(-9079256848778919936L);
    crKey = Long.reverse(2882303761517117440L);
    csFlag = (((64 >>> 166) | (64 << -166)) & ~0);
    ctFlag = Integer.reverse(0);
    cuFlag = Integer.reverse(-2013265920);
    cvMask = (-1 >>> 191 | -1 << -191);
    cwKey = Long.reverse(8672210198113875468L);
    cxFlag = Integer.reverse(1207959552);
    cyKey = Long.reverse(8672210198113875468L);
    czFlag = Integer.reverse(-939524096);
    daKey = Long.reverse(-407046650665044468L);
    dbKey = Long.reverse(-9079256848778919936L);
    dcFlag = Integer.reverse(671088640);
    ddKey = Long.reverse(-407046650665044468L);
    deKey = Long.reverse(-9079256848778919936L);
    dfFlag = Integer.reverse(-1476395008);
    dgKey = Long.reverse(-407046650665044468L);
    dhKey = Long.reverse(-9079256848778919936L);
    diFlag = Integer.reverse(1744830464);
    djKey = Long.reverse(-407046650665044468L);
    dkKey = Long.reverse(-9079256848778919936L);
    dlOffset = (((-1073741819 >>> 158) | (-1073741819 << -158)));
    dmKey = Long.reverse(8672210198113875468L);
    dnLength = (((6 >>> 158) | (6 << -158)) & ~0);
    doCount = ((24 >>> 64 | 24 << -64));
    // Both arrays must exist before initStrings runs, since it writes into fileLoadFlag; calling
    // it earlier would hit a null array and surface through rethrow as a NullPointerException.
    file = new String[dnLength];
    fileLoadFlag = new String[doCount];
    initStrings();
  }

  // Decrypts and caches the string at the given index; the bootstrap method looks this up by name.
  private static String a(int i, long keyLong) 
          throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException 
  {
    // The incoming long is XORed with two constants to yield the cipher key. initStrings applies
    // the same second constant to its own key.
    keyLong ^= 65;
    keyLong ^= 0xffdf600271c75dceL;
    String str;
    // Reading the cache slot and filling it are not synchronized, so two threads may both decrypt
    // the same index; each writes an equal string, so the race only repeats work.
    if ((str = file[i]) == null) {
      Cipher c;
      SecretKeyFactory sk;
      try {
        c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        sk = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException, so
        // callers never see a checked provider exception from this step.
        throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69));
      }
      // The eight key bytes are taken from most to least significant: shifting left by i*8 and
      // then right by 56 keeps byte i. For example, the key 0x0102030405060708 yields b = {1, 2,
      // 3, 4, 5, 6, 7, 8}.
      byte[] b = new byte[8];
      b[0] = (byte) (keyLong >>> 56);
      for (int i1 = 1; i1 < b.length; i1++) {
        b[i1] = (byte) (keyLong << i1 * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE. The cipher gets a fresh key and IV on every cache miss, so
      // no Cipher object is shared between calls.
      c.init(2, sk.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded to bytes, decrypted, and read as UTF-8. The assignment stores
      // the result in the cache and returns it in one step.
      return file[i] = new String(c.doFinal(Base64.getDecoder().decode(fileLoadFlag[i])), StandardCharsets.UTF_8);
    }
    return str;
  }

  public LoginCommand6(Plugin plugin) {
    super(plugin);
    setup();
  }

  /**
   * The password parameter is not read here; the method only reacts to a mismatch already decided
   * in onCommand.
   */
  private void handleFailedLogin(AccountRecord account, LoginPlayer player, LoginPlayerState state, String password) {
    Object[] eventArgs = new Object[azFlag];
    eventArgs[baseFlag] = player;
    // When the bridged event returns false, nothing else happens: no counter change, no message,
    // and no kick.
    if (!backend.bridge(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) {
      return;
    }

    String username = player.getName();
    String ip = player.getIpAddress();

    // The stored attempt count is raised by bbOffset and written back before any check, so the
    // attempt that triggers the limit is itself counted.
    int c = state.slotOf(MessageKey2.LOGIN_ATTEMPTS) + bbOffset;
    state.put(MessageKey2.LOGIN_ATTEMPTS, c);
    // The labeled block separates two outcomes. A break from inside jumps to the log after the
    // block and skips both the kick and the log that follows it. Normal completion kicks, logs,
    // and returns.
    logged: {
      try {
        // Below the configured limit the player only gets feedback: a message, a display shown
        // through show, and a bass note sound. Then control breaks out to the closing log.
        if (c < Settings.loadedFlagA.keyLowA()) {
          MessageSender.send(player, MessageKey.WRONG_PASSWORD, new Object[bcCount]);
          MessageSender.show(player, Sink.WRONG_PASSWORD);
          MessageSender.playSound(player, BukkitSounds.NOTE_BASS);
          break logged;
        }
        // Attempts are also counted per IP when the IP differs from the account's last one
        if (!ip.equals(account.getLastIp()) && Settings.ipTrackingEnabled.keyCodeD()) {
          // The per-IP counter lives in the account's PasswordStore under a key made of a decoded
          // prefix plus the IP, so each IP has its own count.
          PasswordStore es = account.getSessionState();
          // The stored value is cast to Integer, which matches the else branch below that stores
          // the boxed attempts count under this prefix.
          Integer attempts = (Integer) es.getValid(stringSite0(bmFlag, bnKey ^ boKey) + ip);
          if (attempts == null) {
            // A missing entry starts the count at bpFlag; the step and the threshold come from
            // bqFlag and brFlag.
            attempts = bpFlag;
          }
          // The compound assignment unboxes, adds, and reboxes before comparing. Reaching brFlag
          // switches from updating the counter to writing a timed entry.
          if ((attempts += bqFlag) >= brFlag) {
            int minutes = Settings.containsFlagC.keyLowA();
            // minutes is an int, but multiplying by the long buKey is done in long arithmetic, so
            // the offset cannot overflow int. The stored value is an absolute time: the current
            // millisecond clock plus that offset. The entry expires after the same number of
            // minutes.
            es.putExpiring(stringSite1(bsFlag, btKey) + ip, System.currentTimeMillis() + minutes * buKey, minutes, TimeUnit.MINUTES);
            // The IP's counter entry is removed right after the timed entry is stored.
            es.removeEntry(stringSite2(bvFlag, bwKey ^ bxKey) + ip);
            // One of two log texts is chosen by MessageSender.usesTitle(). Both embed the username
            // and IP between decoded fragments.
            LoginLogger.logWarning(MessageSender.usesTitle() ? stringSite3(byFlag, bzKey ^ caKey) + username + stringSite4(cbFlag, ccKey ^ cdKey) + ip + stringSite5(ceFlag, cfKey) : stringSite6(cgMask & chMask, ciKey) + username + stringSite7(cjMask, ckKey ^ clKey) + ip + stringSite8(cmMask, cnKey));
          } else {
            // Below the threshold the raised count is stored back with crKey minutes of expiry, so
            // the counter is dropped if no new failure arrives in that window.
            es.putExpiring(stringSite9(coFlag, cpKey ^ cqKey) + ip, attempts, crKey, TimeUnit.MINUTES);
          }
        }

        // Whether or not IP tracking applied, reaching the limit always ends here with a kick
        // whose text is formatted from ATTEMPTS_EXCEEDED with the player as an argument.
        Object[] kickArgs = new Object[csFlag];
        kickArgs[ctFlag] = player;
        player.kick(MessageSender.format(MessageKey.ATTEMPTS_EXCEEDED, kickArgs));
      } catch (Throwable $ex) {
        LoginLogger.logSevere(stringSite10(dcFlag, ddKey ^ deKey) + username + stringSite11(dfFlag, dgKey ^ dhKey) + ip + stringSite12(diFlag, djKey ^ dkKey));
        throw $ex;
      }
      LoginLogger.logSevere(stringSite13(cuFlag & cvMask, cwKey) + username + stringSite14(cxFlag, cyKey) + ip + stringSite15(czFlag, daKey ^ dbKey));
      return;
    }
    // Reached only through the break above, this is the log for a failed attempt that stayed under
    // the limit.
    LoginLogger.logSevere(stringSite16(bdMask & beFlag, bfKey) + username + stringSite17(bgFlag, bhKey ^ biKey) + ip + stringSite18(bjFlag, bkKey ^ blKey));
  }

  @Override
  public void onCommand(CommandSender2 sender, String label, String[] args) {
    // Senders that are not LoginPlayer instances get a PLAYER_ONLY message. Its single argument
    // joins a decoded prefix, a fragment chosen by whether any arguments were given, and the
    // arguments joined with a decoded separator.
    if (!(sender instanceof LoginPlayer)) {
      Object[] messageArgs = new Object[keyLongF];
      messageArgs[keyLongC] = stringSite19(deleteResultB, deleteResultC ^ loadedFlagB) + (args.length > 0
              ? stringSite20(loadedFlagA, containsFlagB ^ containsFlagC) : stringSite21(keyCodeD, keyLongH ^ keyLongI)) + String.join(stringSite22(keyCodeE & keyLongJ, keyCodeF), args);
      MessageSender.send(sender, MessageKey.PLAYER_ONLY, messageArgs);
      return;
    }
    LoginPlayer player = (LoginPlayer) sender;
    // The per-player state from the task manager holds both the lock flags checked next and the
    // attempt counter later used by handleFailedLogin.
    LoginPlayerState state = backend.getTaskManager().stateOf(player);
    // A LOGIN_BLOCKED flag ends the command before any argument is read, so a blocked player
    // cannot even get usage help.
    if (state.getLock().contains(AuthState.LOGIN_BLOCKED)) {
      MessageSender.send(player, MessageKey.LOGIN_LOCKED, new Object[cacheSize]);
      MessageSender.show(player, Sink.LOGIN_LOCKED);
      MessageSender.playSound(player, BukkitSounds.NOTE_BASS);
      return;
    }
    if (args.length == 0) {
      PlayerSession session = PlayerSession.of(backend, player);
      // The usage message is formatted through a callback that hands each message to the session
      // together with a command string. That string is the label lower-cased with Locale.ENGLISH,
      // so the default locale's casing rules cannot change it, plus a decoded suffix.
      MessageSender.sendFormatted(player, MessageKey.LOGIN_USAGE, msg -> session.sendCommand(msg, label.toLowerCase(Locale.ENGLISH) + stringSite23(dlOffset, dmKey)), new Object[stringsSize]);
      return;
    }
    AccountRepository2 repo = backend.getAuth();
    // The account record comes from the player's cached state rather than from the repository,
    // which is used only for the password check.
    AccountRecord record = state.getSettings();
    if (!record.isValid()) {
      MessageSender.send(player, MessageKey.NOT_REGISTERED, new Object[awFlag]);
      MessageSender.playSound(player, BukkitSounds.NOTE_BASS);
      return;
    }
    // A pending record with this setting on ends the command with no message or sound.
    if (record.isPending() && Settings.EnabledFlag.keyCodeD()) {
      return;
    }
    // Only the argument at argIndex is used as the password; other arguments are ignored.
    String password = args[argIndex];
    if (!repo.checkPassword(record, password)) {
      handleFailedLogin(record, player, state, password);
    } else {
      SessionManager sm = backend.getSessionManager();
      // ayFlag is turned into the boolean last argument by comparing it with zero.
      sm.start(record, player, state, password, ayFlag != 0);
    }
  }

  /**
   * Acts as the invokedynamic-style bootstrap: it resolves a static method of this class by a name
   * built from a byte array and a descriptor from StringDecoder7.A. It then wraps that method in a
   * MutableCallSite adapted with asType to the requested type. Any lookup or adaptation failure is
   * rethrown as a RuntimeException naming the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MethodHandle handle = lookup.findStatic(LoginCommand6.class, new String(new byte[] {
        (byte) 97
      }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 51, 65), LoginCommand6.class.getClassLoader()));
      return new MutableCallSite(handle.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 51, 67) + name + StringDecoder7.B("", (byte) 51, 66) + type.toString(), e);
    }
  }

  private static void initStrings() {
    try {
      // The key is fixed here and XORed with the same constant that a() applies, then split into
      // bytes the same way.
      keyLongA = 3490034806455507551L;
      long keyLong = keyLongA;
      keyLong ^= 0xffdf600271c75dceL;
      Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] b = new byte[8];
      b[0] = (byte) (keyLong >>> 56);
      for (int i = 1; i < b.length; i++) {
        b[i] = (byte) (keyLong << i * 8 >>> 56);
      }
      // The cipher set up here is local to this method; a() builds its own cipher for each
      // decryption.
      c.init(2, sk.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
      // With count at 1 the loop runs once, for i = 0, so the case 0 block is the one that fills
      // fileLoadFlag. It writes indices 0 to 23, so the array needs at least 24 slots.
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0: {
            fileLoadFlag[0] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[1] = StringDecoder7.E("", (byte) 74, 69);
            fileLoadFlag[2] = StringDecoder7.D("", (byte) 74, 68);
            fileLoadFlag[3] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[4] = StringDecoder7.D("", (byte) 74, 68);
            fileLoadFlag[5] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[6] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[7] = StringDecoder7.F("", (byte) 74, 70);
            fileLoadFlag[8] = StringDecoder7.F("", (byte) 74, 70);
            fileLoadFlag[9] = StringDecoder7.E("", (byte) 74, 69);
            fileLoadFlag[10] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[11] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[12] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[13] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[14] = StringDecoder7.D("", (byte) 74, 68);
            fileLoadFlag[15] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[16] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[17] = StringDecoder7.E("", (byte) 74, 69);
            fileLoadFlag[18] = StringDecoder7.F("", (byte) 74, 70);
            fileLoadFlag[19] = StringDecoder7.E("", (byte) 74, 69);
            fileLoadFlag[20] = StringDecoder7.E("", (byte) 74, 69);
            fileLoadFlag[21] = StringDecoder7.D("", (byte) 74, 68);
            fileLoadFlag[22] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[23] = StringDecoder7.E("", (byte) 74, 69);
            break;
          }
          case 1: {
            fileLoadFlag[0] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[1] = StringDecoder7.F("", (byte) 74, 70);
            fileLoadFlag[2] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[3] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[4] = StringDecoder7.D("", (byte) 74, 68);
            fileLoadFlag[5] = StringDecoder7.F("", (byte) 74, 70);
            fileLoadFlag[6] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[7] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[8] = StringDecoder7.F("", (byte) 74, 70);
            fileLoadFlag[9] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[10] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[11] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[12] = StringDecoder7.F("", (byte) 74, 70);
            fileLoadFlag[13] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[14] = StringDecoder7.E("", (byte) 74, 69);
            fileLoadFlag[15] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[16] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[17] = StringDecoder7.B("", (byte) 74, 66);
            fileLoadFlag[18] = StringDecoder7.D("", (byte) 74, 68);
            fileLoadFlag[19] = StringDecoder7.C("", (byte) 74, 67);
            fileLoadFlag[20] = StringDecoder7.D("", (byte) 74, 68);
            fileLoadFlag[21] = StringDecoder7.A("", (byte) 74, 65);
            fileLoadFlag[22] = StringDecoder7.E("", (byte) 74, 69);
            fileLoadFlag[23] = StringDecoder7.F("", (byte) 74, 70);
            break;
          }
          case 2: {
            fileLoadFlag[0] = StringDecoder7.A("", (byte) 74, 65);
            break;
          }
          case 4: {
            fileLoadFlag[0] = StringDecoder7.D("", (byte) 74, 68);
            break;
          }
        }
      }
    } catch (Throwable $ex) {
      // rethrow lets any throwable, checked or not, leave the static initializer path unchanged;
      // the throw keyword in front only tells the compiler this path ends.
      throw rethrow($ex);
    }
  }

  /**
   * The cast to T is unchecked and erased at runtime, so the original throwable is thrown as is
   * without being wrapped or declared. The RuntimeException return type exists only so callers can
   * write throw rethrow(x).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * The first call links a call site and caches it in cell 0; later calls reuse it. A link failure
   * is cached too, so every later call rethrows the same LinkageError without retrying.
   */
  private static String stringSite0(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(0);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(0, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call's symbolic type to match the target exactly. The int and long
      // arguments plus the String cast give (int, long) String, which equals stringType() and is
      // the type that LinkageCell.site checks.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Caches, in cell 1, a handle to a static method of this class whose type is lookupType(), the
   * same shape as bootstrap. Reflective failures are turned into LinkageErrors by failure, so
   * cached errors are always LinkageErrors.
   */
  private static MethodHandle callSiteHandle() {
    LinkageCell linked = LinkageCell.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginCommand6.class, "", lookupType()), null);
      } catch (ReflectiveOperationException $ex) {
        linked = LinkageCell.keep(1, null, LinkageCell.failure($ex));
      } catch (LinkageError error) {
        linked = LinkageCell.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches bootstrap's parameters and return type; findStatic fails unless the located method has
   * exactly this type.
   */
  private static MethodType lookupType() {
    return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  /**
   * The shape every stringSite call site must have: an int and a long in, a String out.
   */
  private static MethodType stringType() {
    return MethodType.methodType(String.class, int.class, long.class);
  }

  /**
   * Like stringSite0, but uses cell 2. stringSite1 to stringSite23 use cells 2 to 24, while cell 1
   * is reserved for the bootstrap handle.
   */
  private static String stringSite1(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(2, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same link-then-invoke pattern, using cell 3.
   */
  private static String stringSite2(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(3, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 4; the failed-login warning text uses this site and the next two.
   */
  private static String stringSite3(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(4, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite4(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(5);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(5, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite5(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(6);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(6, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 7; it supplies the first fragment of the other form of the warning.
   */
  private static String stringSite6(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(7);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(7, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite7(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(8);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(8, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite8(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(9);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(9, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 10; it supplies the prefix for the per-IP counter key stored below
   * the threshold.
   */
  private static String stringSite9(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(10);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(10, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 11; it begins the log written when the limit branch throws.
   */
  private static String stringSite10(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(11);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(11, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite11(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(12);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(12, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite12(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(13);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(13, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 14; it begins the log after the kick.
   */
  private static String stringSite13(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(14);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(14, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite14(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(15);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(15, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite15(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(16);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(16, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 17; it begins the log for a failure still under the limit.
   */
  private static String stringSite16(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(17);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(17, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite17(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(18);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(18, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite18(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(19);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(19, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 20; this site and the next three build the PLAYER_ONLY message
   * argument.
   */
  private static String stringSite19(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(20);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(20, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite20(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(21);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(21, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite21(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(22);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(22, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  private static String stringSite22(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(23);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(23, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Same pattern, using cell 24, the last of the 25 cells; it supplies the suffix appended to the
   * lower-cased label in the usage callback.
   */
  private static String stringSite23(int keyLong, long keyLong2) {
    LinkageCell linked = LinkageCell.cells.get(24);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(24, LinkageCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyLong, keyLong2);
    } catch (Throwable $ex) {
      throw LinkageCell.pass($ex);
    }
  }

  /**
   * Holds, for one slot, either a linked value or the LinkageError from linking it. The shared
   * array gives each call site a slot, so a link is attempted until one result is stored and that
   * result is then reused.
   */
  private static final class LinkageCell {

    /**
     * Twenty-five slots: cell 0 and cells 2 to 24 for the 24 stringSite methods, and cell 1 for
     * the bootstrap handle.
     */
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(25);

    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs the new cell only if the slot is still empty, and the method then
     * returns whatever the slot holds. When threads race on the first link, all of them end up
     * with the first stored result, and the losers' results are dropped.
     */
    static LinkageCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is thrown again on each call, so a failed link keeps failing the same way
     * instead of retrying.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
     * CallSite whose target type equals the requested type in arguments[2]. Errors propagate as
     * they are, and any other throwable is wrapped in a BootstrapMethodError, so callers that
     * catch LinkageError see both kinds.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error $ex) {
        throw $ex;
      } catch (Throwable $ex) {
        throw new BootstrapMethodError($ex);
      }
    }

    /**
     * Requires a bootstrap that takes at least two parameters, with a Lookup first. It passes the
     * result through an identity handle for the class in arguments[2], which casts it to that type
     * or fails. Non-Error failures become BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error $ex) {
        throw $ex;
      } catch (Throwable $ex) {
        throw new BootstrapMethodError($ex);
      }
    }

    /**
     * Maps a reflective exception to the matching LinkageError. A LinkageError cause is returned
     * directly. Otherwise IncompatibleClassChangeError is the default, replaced for access,
     * missing-method, and missing-field cases, and the cause is set to the original cause if
     * present, else to the exception itself.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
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
      error.initCause(exception.getCause() != null ? exception.getCause() : exception);
      return error;
    }

    /**
     * Throws its argument unchanged through an erased generic cast, like rethrow, so checked
     * exceptions from invokeExact pass out of the stringSite methods without wrapping.
     */
    static <T extends Throwable> RuntimeException pass(Throwable $ex) throws T {
      throw (T) $ex;
    }
  }
}
