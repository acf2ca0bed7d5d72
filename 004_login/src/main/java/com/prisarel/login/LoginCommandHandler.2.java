/*
 * Dispatches one top-level command to a set of subcommands. registerCommands builds one
 * BaseCommand per listed class through reflection and sorts them by name. execute sends args[0] to
 * the matching command once authentication, permission and hidden-command gates pass. tabComplete
 * offers subcommand names or hands off to the matched command, and sendHelp prints a header and a
 * filtered command list. Most shown text and several permission nodes come from linkedString0 to
 * linkedString39, each of which lazily links and caches one CallSite in CallSiteCell.cells and
 * calls it with a string index and a long key. Separately, a() Base64-decodes and DES-decrypts
 * entries of encodedStrings and memoizes them in decodedStrings, which the static initializer
 * sizes and fills before any lookup.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractCommand whose instances each own a commands list, while the string tables
 * and call-site cells are static and shared by every instance in the class loader.
 */
@SuppressWarnings({"all"})
public class LoginCommandHandler extends AbstractCommand {

  // The int and long fields below are fixed arguments: the ints are string indexes 0 to 39, array
  // sizes or array positions, and the longs are keys that callers pass directly or XOR in pairs.
  // For example maskB ^ seedLongB is 0x55E216E0F7AE559A ^ 40 (0x28), which flips the low byte 0x9A
  // to 0xB2 and gives 0x55E216E0F7AE55B2, the value stored directly in keyBd, blKey and the like,
  // so every linkedString call passes that same key.
  private static int firstStringIndex = 0x00000000;
  private static long maskB = 0x55E216E0F7AE559AL;
  private static long seedLongB = 40L;
  private static int messageKeyPrefix = 0x00000001;
  private static long configFileName = 0x55E216E0F7AE559AL;
  private static long keyAv = 40L;
  private static int valueAw = 0x00000000;
  private static int valueAx = 0x00000002;
  private static long keyAy = 0x55E216E0F7AE559AL;
  private static long keyAz = 40L;
  private static int valueBa = 0x00000000;
  private static int valueBb = 0x00000003;
  private static int valueBc = 0xffffffff;
  private static long keyBd = 0x55E216E0F7AE55B2L;
  private static int valueBe = 0x00000004;
  private static long keyBf = 0x55E216E0F7AE559AL;
  private static long keyBg = 40L;
  private static int valueBh = 0x00000005;
  private static long biCount = 0x55E216E0F7AE559AL;
  private static long bjBase = 40L;
  private static int bkKey = 0x00000006;
  private static long blKey = 0x55E216E0F7AE55B2L;
  private static int bumpMark = 0x00000007;
  private static long bnNum = 0x55E216E0F7AE559AL;
  private static long bindOffset = 40L;
  private static int bpSlot = 0x00000000;
  private static int bqKey = 0x00000009;
  private static int branchRate = 0x00000008;
  private static long bufferSize = 0x55E216E0F7AE55B2L;
  private static int baseT = 0x00000000;
  private static int budgetUnits = 0x00000009;
  private static long bitVector = 0x55E216E0F7AE559AL;
  private static long bwWord = 40L;
  private static int baseX = 0x00000000;
  private static int byFlag = 0x0000000a;
  private static long keyMask1 = 0x55E216E0F7AE559AL;
  private static long cacheAge = 40L;
  private static int codeB = 0x00000000;
  private static int countCache = 0x0000000b;
  private static long cdTag = 0x55E216E0F7AE55B2L;
  private static int ceFlag = 0x00000003;
  private static int cfDelta = 0x00000000;
  private static int cgSeed = 0x0000000c;
  private static long chunkHint = 0x55E216E0F7AE55B2L;
  private static int ciCount = 0x0000000d;
  private static long cjIndex = 0x55E216E0F7AE559AL;
  private static long ckOffset = 40L;
  private static int clockLimit = 0x00000001;
  private static int cmMask = 0x0000000e;
  private static long countNew = 0x55E216E0F7AE559AL;
  private static long coValue = 40L;
  private static int codePage = 0x00000002;
  private static int cacheQuota = 0x0000000f;
  private static int cursorRange = 0xffffffff;
  private static long csBase = 0x55E216E0F7AE55B2L;
  private static int countTotal = 0x00000010;
  private static long cursorUnit = 0x55E216E0F7AE559AL;
  private static long cursorVal = 40L;
  private static int cwFlag = 0x00000011;
  private static int cxMask = 0xffffffff;
  private static long cyValue = 0x55E216E0F7AE55B2L;
  private static int czCount = 0x00000012;
  private static long keyDa = 0x55E216E0F7AE55B2L;
  private static int valueDb = 0x00000003;
  private static int valueDc = 0x00000000;
  private static int valueDd = 0x00000013;
  private static long keyDe = 0x55E216E0F7AE559AL;
  private static long keyDf = 40L;
  private static int valueDg = 0x00000014;
  private static long keyDh = 0x55E216E0F7AE55B2L;
  private static int valueDi = 0x00000001;
  private static int valueDj = 0x00000015;
  private static int valueDk = 0xffffffff;
  private static long keyDl = 0x55E216E0F7AE55B2L;
  private static int valueDm = 0x00000002;
  private static int valueDn = 0x00000016;
  private static int valueDo = 0xffffffff;
  private static long keyDp = 0x55E216E0F7AE55B2L;
  private static int valueDq = 0x00000017;
  private static long keyDr = 0x55E216E0F7AE55B2L;
  private static int valueDs = 0x00000018;
  private static long keyDt = 0x55E216E0F7AE559AL;
  private static long keyDu = 40L;
  private static int valueDv = 0x00000019;
  private static long keyDw = 0x55E216E0F7AE559AL;
  private static long keyDx = 40L;
  private static int valueDy = 0x0000001a;
  private static long keyDz = 0x55E216E0F7AE559AL;
  private static long keyEa = 40L;
  private static int valueEb = 0x0000001b;
  private static long keyEc = 0x55E216E0F7AE559AL;
  private static long keyEd = 40L;
  private static int valueEe = 0x00000000;
  private static int valueEf = 0x0000001c;
  private static long keyEg = 0x55E216E0F7AE55B2L;
  private static int valueEh = 0x00000000;
  private static int valueEi = 0x0000001d;
  private static long keyEj = 0x55E216E0F7AE559AL;
  private static long keyEk = 40L;
  private static int valueEl = 0x00000000;
  private static int valueEm = 0x00000000;
  private static int valueEn = 0x0000001e;
  private static long keyEo = 0x55E216E0F7AE559AL;
  private static long keyEp = 40L;
  private static int valueEq = 0x00000000;
  private static int valueEr = 0x0000001f;
  private static int valueEs = 0xffffffff;
  private static long keyEt = 0x55E216E0F7AE55B2L;
  private static int valueEu = 0x00000000;
  private static int valueEv = 0x00000020;
  private static long keyEw = 0x55E216E0F7AE55B2L;
  private static int valueEx = 0x00000000;
  private static int valueEy = 0x00000021;
  private static long keyEz = 0x55E216E0F7AE55B2L;
  private static int valueFa = 0x00000000;
  private static int valueFb = 0x00000022;
  private static long keyFc = 0x55E216E0F7AE55B2L;
  private static int valueFd = 0x00000000;
  private static int valueFe = 0x00000001;
  private static int valueFf = 0x00000023;
  private static int valueFg = 0xffffffff;
  private static long keyFh = 0x55E216E0F7AE55B2L;
  private static int valueFi = 0x00000001;
  private static int valueFj = 0x00000024;
  private static int valueFk = 0xffffffff;
  private static long keyFl = 0x55E216E0F7AE55B2L;
  private static int valueFm = 0x00000025;
  private static long keyFn = 0x55E216E0F7AE559AL;
  private static long keyFo = 40L;
  private static int valueFp = 0x00000000;
  private static int valueFq = 0x00000026;
  private static long keyFr = 0x55E216E0F7AE559AL;
  private static long keyFs = 40L;
  private static int valueFt = 0x00000001;
  private static int valueFu = 0x00000016;
  private static int valueFv = 0x00000000;
  private static int valueFw = 0x00000001;
  private static int valueFx = 0x00000002;
  private static int valueFy = 0x00000003;
  private static int valueFz = 0x00000004;
  private static int valueGa = 0x00000005;
  private static int valueGb = 0x00000006;
  private static int valueGc = 0x00000007;
  private static int valueGd = 0x00000008;
  private static int valueGe = 0x00000009;
  private static int valueGf = 0x0000000a;
  private static int valueGg = 0x0000000b;
  private static int valueGh = 0x0000000c;
  private static int valueGi = 0x0000000d;
  private static int valueGj = 0x0000000e;
  private static int valueGk = 0x0000000f;
  private static int valueGl = 0x00000010;
  private static int gaugeMax = 0x00000011;
  private static int gnIndex = 0x00000012;
  private static int gateOffset = 0x00000013;
  private static int gatePad = 0x00000014;
  private static int gqSlot = 0x00000015;
  private static int gridRow = 0x00000000;
  private static int gateSalt = 0x00000001;
  private static int gtTier = 0x00000000;
  private static int guSeed = 0x00000001;
  private static int gaugeValue = 0x00000000;
  private static int gridWidth = 0x00000027;
  private static long gateX = 0x55E216E0F7AE55B2L;
  private static int gyTotal = 0x00000000;
  private static int gateZone = 0x00000028;
  private static int haMask = 0x00000028;
  // Set by initStrings to 6188533993444365722, which is 0x55E216E0F7AE559A in hex, the same bits
  // as maskB and the other 559A fields.
  private static long stringSeed;
  // Plain-text cache indexed like encodedStrings; a null slot means a() has not decrypted it yet.
  // Writes are unsynchronized, so two threads can decrypt the same slot, but decryption is
  // deterministic and both store equal text.
  private static String[] decodedStrings;
  // Base64 ciphertext per index, written by initStrings during class initialization and read by
  // a() on each cache miss.
  private static String[] encodedStrings;
  // Filled by registerCommands and kept sorted by name ignoring case; execute, tabComplete and
  // sendHelp all walk it in that order, so the first matching command in the sort wins.
  private final List<BaseCommand> commands = new ArrayList<>();

  static {
    // Both tables get 40 slots because gateZone and haMask are 0x28. This block must stay below
    // the field declarations: those fields are not final, so their initializers run in text order
    // with the static blocks, and an earlier block would read gateZone as 0 and make initStrings
    // throw ArrayIndexOutOfBoundsException.
    decodedStrings = new String[gateZone];
    encodedStrings = new String[haMask];
    // Runs once per class load; a failure escapes the static initializer, the class fails to
    // initialize, and no instance can be constructed afterwards.
    initStrings();
  }

  // AbstractCommand is built first, then the commands field initializer runs, so setup() already
  // sees an empty, non-null list.
  public LoginCommandHandler(PluginConfig config) {
    super(config);
    setup();
  }

  // Fills the encrypted string table.
  private static void initStrings() {
    try {
      // 6188533993444365722 equals 0x55E216E0F7AE559A, so this key0 matches the key0 that a()
      // computes from the shared caller key 0x55E216E0F7AE55B2 after its extra XOR with 40, and
      // both paths produce the same eight key bytes.
      stringSeed = 6188533993444365722L;
      long key0 = stringSeed ^ 0xa7defd3afba7ddcaL;
      Cipher decryptor = Cipher.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      // Same big-endian byte split as in a(); DESKeySpec reads exactly the first eight bytes and
      // throws InvalidKeyException if fewer are present.
      byte[] keyData = new byte[8];
      keyData[0] = (byte) (key0 >>> 56);
      for (int j = 1; j < 8; j++) {
        keyData[j] = (byte) (key0 << (j * 8) >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyData);
      // Eight-byte IV, the same one a() uses, so this cipher is set up exactly as the one that
      // later decrypts each slot.
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), ivSpec);
      // The loop runs once with batchIdx 0, so case 0 is what fills all 40 slots of
      // encodedStrings.
      for (int batchIdx = 0; batchIdx < 1; batchIdx++) {
        switch (batchIdx) {
          case 0:
            // Slot i receives a StringDecoder7 result and is what a(i, key) later Base64-decodes
            // and decrypts, so the slot order must match the index fields the callers pass.
            encodedStrings[0] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[1] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[2] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[3] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[4] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[5] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[6] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[7] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[8] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[9] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[10] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[11] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[12] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[13] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[14] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[15] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[16] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[17] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[18] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[19] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[20] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[21] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[22] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[23] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[24] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[25] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[26] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[27] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[28] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[29] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[30] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[31] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[32] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[33] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[34] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[35] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[36] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[37] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[38] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[39] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[1] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[2] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[3] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[4] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[5] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[6] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[7] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[8] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[9] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[10] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[11] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[12] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[13] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[14] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[15] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[16] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[17] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[18] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[19] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[20] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[21] = StringDecoder7.D(
                "",
                (byte) 0x03, 68);
            encodedStrings[22] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[23] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[24] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[25] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[26] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[27] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[28] = StringDecoder7.B(
                "",
                (byte) 0x03, 66);
            encodedStrings[29] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[30] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            encodedStrings[31] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[32] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[33] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[34] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            encodedStrings[35] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[36] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[37] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            encodedStrings[38] = StringDecoder7.C(
                "",
                (byte) 0x03, 67);
            encodedStrings[39] = StringDecoder7.A(
                "",
                (byte) 0x03, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E(
                "",
                (byte) 0x03, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F(
                "",
                (byte) 0x03, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable ex) {
      // rethrow throws ex itself without wrapping, checked or not; the throw keyword only tells
      // the compiler the path ends, since rethrow never returns normally.
      throw rethrow(ex);
    }
  }

  // Has the (Lookup, String, MethodType) shape that bootstrapType describes. It finds a static
  // method of this class, named by a one-byte UTF-8 string and typed by a descriptor from
  // StringDecoder7, adapts it to the requested type and wraps it in a MutableCallSite. Any
  // failure, including a WrongMethodTypeException from asType, becomes a RuntimeException whose
  // message carries the site name and type.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MethodHandle handle = lookup.findStatic(
          LoginCommandHandler.class,
          new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
              StringDecoder7.F(
                  "",
                  (byte) 0x56, 70),
              LoginCommandHandler.class.getClassLoader()));
      // asType lets a target with different but convertible types serve a site of the requested
      // type; CallSiteCell.site then checks that the resulting target type equals that type
      // exactly.
      return new MutableCallSite(handle.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C(
          "",
          (byte) 0x56, 67) + name + StringDecoder7.F(
          "",
          (byte) 0x56,
          70) + type.toString(), e);
    }
  }

  // Step order matters: the empty-args and empty-list checks come first so args[0] is never read
  // from an empty array, and the authentication, permission and hidden-command gates all run
  // before the subcommand sees the untrimmed args.
  @Override
  public void execute(MessageSender sender, String alias, String[] args) {
    // gridRow is 0, so a bare command with no arguments shows help, and sendHelp applies its own
    // permission check.
    if (args.length == gridRow) {
      sendHelp(sender);
      return;
    }
    // With no registered commands nothing can match, so one message from index 29 is sent with an
    // empty format-argument array (valueEl is 0).
    if (this.commands.isEmpty()) {
      Messages.send(sender,
          linkedString1(valueEi, keyEj ^ keyEk), new Object[valueEl]);
      return;
    }
    // accountStore is inherited; its auth service tells whether a player is authenticated and
    // holds each player's account.
    AuthenticationService manager = accountStore.getAuthService();
    boolean isAccount = sender instanceof PlayerConnection;
    // valueEm is 0. Locale.ENGLISH keeps the lowering independent of the default locale, for
    // example the Turkish dotless i. Names are then compared ignoring case, but aliases go through
    // List.contains, which matches exactly, so only lowercase aliases can match.
    String name = args[valueEm].toLowerCase(Locale.ENGLISH);
    for (BaseCommand subCommand : this.commands) {
      if (!name.equalsIgnoreCase(subCommand.getName3()) && !subCommand.getAliases().contains(name)) {
        continue;
      }
      // A player who is not yet authenticated is stopped here with no reply, before any permission
      // message; MuteCommand and ToggleCommand are the two exceptions. Non-player senders skip
      // this gate.
      if (!(subCommand instanceof MuteCommand) && !(subCommand instanceof ToggleCommand) && isAccount
          && !manager.isAuthenticated((PlayerConnection) sender)) {
        return;
      }
      // getUsage supplies the permission node, and null means none is needed. A sender passes with
      // either the shared node from index 30 or the command's own node, so both tests must fail
      // before access is denied.
      String perm = subCommand.getUsage();
      if (perm != null && !sender.test(
          linkedString2(valueEn, keyEo ^ keyEp)) && !sender.test(
          perm)) {
        Messages.sendKey(sender,
            MessageKey.NO_PERMISSION, new Object[valueEq]);
        // Only players get the DENIED mode; other senders see just the NO_PERMISSION message.
        if (sender instanceof PlayerConnection) {
          Messages.applyMode(sender,
              ExecutionMode.DENIED);
        }
        return;
      }
      // While ConfigHolder2.CURRENT is enabled, hidden commands never run for players: a player
      // whose account reports isRegistered gets messages 31 and 32 (valueEr & valueEs is 31 & -1 =
      // 31), others get 33 and 34, and the method returns.
      if (isAccount && subCommand.isHidden() && ConfigHolder2.CURRENT.isEnabled()) {
        if (manager.getAccount((PlayerConnection) sender).isRegistered()) {
          Messages.send(sender,
              linkedString3(valueEr & valueEs, keyEt), new Object[valueEu]);
          Messages.send(sender,
              linkedString4(valueEv, keyEw), new Object[valueEx]);
        } else {
          Messages.send(sender,
              linkedString5(valueEy, keyEz), new Object[valueFa]);
          Messages.send(sender,
              linkedString6(valueFb, keyFc), new Object[valueFd]);
        }
        return;
      }
      // The full args array is passed, so inside the command args[0] is still the subcommand name.
      // Returning right after means at most one command runs per call.
      subCommand.execute(sender, args);
      return;
    }
    // No name or alias matched: help goes only to non-players and authenticated players, so an
    // unauthenticated player gets no reply at all.
    if (!isAccount || manager.isAuthenticated((PlayerConnection) sender)) {
      sendHelp(sender);
    }
  }

  // Returns candidates for the word being typed, or null when nothing applies. With at most one
  // argument it completes subcommand names; with more it delegates to the matched command.
  @Override
  public List<String> tabComplete(MessageSender sender, String alias, String[] args) {
    // valueFe is 1, so this branch covers zero or one argument.
    if (args.length <= valueFe) {
      List<String> list = new ArrayList<>();
      // With no arguments, the text at index 35 is used (valueFf & valueFg is 35 & -1); otherwise
      // the partial word is the last argument (valueFi is 1).
      String arg = args.length == 0 ? linkedString7(valueFf & valueFg, keyFh) : args[args.length - valueFi];
      // A non-empty word keeps names that start with its lowercase form and that the sender may
      // use, meaning no node, the shared node from index 36, or the command's own node. Names are
      // not lowercased, so typing Lo becomes lo and keeps a name logout but not Logout.
      if (!arg.isEmpty()) {
        for (BaseCommand command : this.commands) {
          String name2 = command.getName3();
          if (name2.startsWith(arg.toLowerCase(Locale.ENGLISH)) && (command.getUsage() == null
              || sender.test(
              linkedString8(valueFj & valueFk, keyFl)) || sender.test(
              command.getUsage()))) {
            list.add(name2);
          }
        }
      } else {
        // An empty word lists every command the sender may use, with the same either-node rule as
        // execute, here using the shared node from index 37.
        for (BaseCommand command2 : this.commands) {
          String perm = command2.getUsage();
          if (perm != null && !sender.test(
              linkedString9(valueFm, keyFn ^ keyFo)) && !sender.test(
              perm)) {
            continue;
          }
          list.add(command2.getName3());
        }
      }
      // Natural String order, which is case-sensitive, unlike the ignore-case order of the
      // commands list.
      Collections.sort(list);
      return list;
    }
    // valueFp is 0. Here the lowered name must equal getName3 exactly, where execute compares
    // ignoring case; aliases still match through List.contains.
    String name = args[valueFp].toLowerCase(Locale.ENGLISH);
    AuthenticationService manager = accountStore.getAuthService();
    for (BaseCommand subCommand : this.commands) {
      if (!name.equals(subCommand.getName3()) && !subCommand.getAliases().contains(name)) {
        continue;
      }
      // Same authentication gate as execute, but a blocked player gets null completions rather
      // than silence from a message path.
      if (!(subCommand instanceof MuteCommand) && !(subCommand instanceof ToggleCommand)
          && sender instanceof PlayerConnection && !manager.isAuthenticated((PlayerConnection) sender)) {
        return null;
      }
      String perm = subCommand.getUsage();
      // Same either-node permission rule as execute, with the shared node from index 38; a denial
      // yields null quietly, with no message and no mode change.
      if (perm != null && !sender.test(
          linkedString10(valueFq, keyFr ^ keyFs)) && !sender.test(
          perm)) {
        return null;
      }
      // valueFt is 1, so for args {x, y, ""} the command receives {y, ""} together with the
      // lowered name, not the alias as typed.
      return subCommand.getCompletions(sender, name, Arrays.copyOfRange(args, valueFt, args.length));
    }
    // Reached when no name or alias matched args[0].
    return null;
  }

  // Looked up by name through the string call sites.
  private static String a(int idx, long keyParam) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Returns the text for slot idx, decrypting only on a cache miss. The key is keyParam ^ 40 ^
    // 0xa7defd3afba7ddca, so the shared caller key 0x55E216E0F7AE55B2 first turns back into
    // 0x55E216E0F7AE559A, the value initStrings starts from. idx must be 0 to 39 or the array read
    // throws ArrayIndexOutOfBoundsException.
    long seed = keyParam;
    long key0 = seed ^ 40L ^ 0xa7defd3afba7ddcaL;
    // Later calls for the same idx return the stored String without building a cipher again.
    if (decodedStrings[idx] == null) {
      Cipher decryptor = null;
      SecretKeyFactory keyFactory = null;
      // A new Cipher and SecretKeyFactory are built on each miss, so no Cipher instance is shared
      // between callers. If a provider lookup fails, a RuntimeException with a fixed message and
      // no cause is thrown.
      try {
        decryptor = Cipher.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 0x10, 65));
      }
      // key0 is split into eight big-endian bytes. Byte 0 is the top eight bits, and each later
      // byte j is isolated by shifting left j*8 to drop the higher bytes, then unsigned right by
      // 56. For key0 0x0102030405060708 and j = 3, the left shift gives 0x0405060708000000 and the
      // right shift gives 0x04.
      byte[] keyData = new byte[8];
      keyData[0] = (byte) (key0 >>> 56);
      for (int j = 1; j < 8; j++) {
        keyData[j] = (byte) (key0 << (j * 8) >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyData);
      // Eight bytes, as a DES-block IV needs; the cipher is re-initialized on every miss, so each
      // slot is decrypted independently.
      IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
      decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), ivSpec);
      // The Base64 text is decoded to bytes, decrypted in one doFinal call and read as UTF-8.
      // Malformed Base64 throws IllegalArgumentException and a padding mismatch throws
      // BadPaddingException; neither is caught here, and the slot stays null so a later call tries
      // again.
      decodedStrings[idx] = new String(decryptor.doFinal(Base64.getDecoder().decode(encodedStrings[idx])),
          StandardCharsets.UTF_8);
    }
    return decodedStrings[idx];
  }

  private void sendHelp(MessageSender sender) {
    // The sender must hold at least one of the nodes at indexes 0 and 1 (firstStringIndex and
    // messageKeyPrefix) to see help; otherwise it gets the same NO_PERMISSION handling as execute.
    if (!sender.test(
        linkedString11(firstStringIndex, maskB ^ seedLongB)) && !sender
        .test(linkedString12(messageKeyPrefix, configFileName ^ keyAv))) {
      Messages.sendKey(sender,
          MessageKey.NO_PERMISSION, new Object[valueAw]);
      if (sender instanceof PlayerConnection) {
        Messages.applyMode(sender,
            ExecutionMode.DENIED);
      }
      return;
    }
    // Header lines come in a fixed order. Text 2 comes first. The next line joins text 3, the
    // display name, text 4, the version, text 5 and the platform name, followed by text 6 or 7
    // depending on whether the settings report active. valueBb & valueBc is 3 & -1 = 3.
    Messages.send(sender,
        linkedString13(valueAx, keyAy ^ keyAz), new Object[valueBa]);
    Messages.send(sender,
        linkedString14(valueBb & valueBc, keyBd) + accountStore.getDisplayName() + linkedString15(valueBe,
            keyBf ^ keyBg) + accountStore.getVersion() + linkedString16(valueBh, biCount ^ bjBase) + accountStore
            .getPlatform().getName() + (accountStore.getSettings().isActive() ? linkedString17(bkKey, blKey)
            : linkedString18(bumpMark, bnNum ^ bindOffset)), new Object[bpSlot]);
    // bqKey is 9, so the line at index 8 is added only when the platform type id is exactly 9.
    if (accountStore.getPlatform().getTypeId() == bqKey) {
      Messages.send(sender,
          linkedString19(branchRate, bufferSize), new Object[baseT]);
    }
    Messages.send(sender,
        linkedString20(budgetUnits, bitVector ^ bwWord), new Object[baseX]);
    // With no commands, help ends after the message at index 10 and skips both the list and the
    // closing line at index 28.
    if (this.commands.isEmpty()) {
      Messages.send(sender,
          linkedString21(byFlag, keyMask1 ^ cacheAge), new Object[codeB]);
      return;
    }
    // Players get one clickable entry per command through their account's ChatMessenger; other
    // senders get plain text lines.
    if (sender instanceof PlayerConnection) {
      PlayerConnection playerSender = (PlayerConnection) sender;
      // Both values come from the sender's account. loggedIn holds isRegistered and only chooses
      // which tooltip texts are used.
      ChatMessenger messenger = accountStore.getAuthService().getAccount(playerSender)
          .getMessenger();
      boolean loggedIn = accountStore.getAuthService().getAccount(playerSender)
          .isRegistered();
      for (BaseCommand subCommand : this.commands) {
        // Commands whose isAllowed() returns true are left out of both listings; execute never
        // checks isAllowed, so they can still be run by name.
        if (subCommand.isAllowed()) {
          continue;
        }
        String permission = subCommand.getUsage();
        // Only the command's own node is tested here; the shared node that execute also accepts is
        // not consulted when building the list.
        if (permission != null && !playerSender.test(permission)) {
          continue;
        }
        List<String> aliases = subCommand.getAliases();
        String tooltip;
        if (loggedIn) {
          // The format at index 11 gets three arguments (ceFlag is 3). Index 0 is a label, text 12
          // for hidden commands while the config is enabled and text 13 otherwise. Index 1 is the
          // node, or text 14 when there is none. Index 2 is text 15 plus the aliases joined by
          // text 16, or text 17 when there are no aliases; cacheQuota & cursorRange is 15 & -1 =
          // 15.
          String format = linkedString22(countCache, cdTag);
          Object[] formatArgs = new Object[ceFlag];
          formatArgs[cfDelta] = subCommand.isHidden() && ConfigHolder2.CURRENT.isEnabled()
              ? linkedString23(cgSeed, chunkHint) : linkedString24(ciCount, cjIndex ^ ckOffset);
          formatArgs[clockLimit] = permission == null ? linkedString25(cmMask, countNew ^ coValue) : permission;
          formatArgs[codePage] = !aliases.isEmpty() ? linkedString26(cacheQuota & cursorRange, csBase)
              + String.join(linkedString27(countTotal, cursorUnit ^ cursorVal), aliases)
              : linkedString28(cwFlag & cxMask, cyValue);
          // String.format throws MissingFormatArgumentException if the format text ever asks for
          // more than these three arguments.
          tooltip = String.format(format, formatArgs);
        } else {
          // Same three-slot layout for unregistered accounts, using texts 18 to 24: format 18,
          // labels 19 or 20, missing node 21, alias prefix 22, separator 23 and no-alias text 24.
          String format = linkedString29(czCount, keyDa);
          Object[] formatArgs = new Object[valueDb];
          formatArgs[valueDc] = subCommand.isHidden() && ConfigHolder2.CURRENT.isEnabled()
              ? linkedString30(valueDd, keyDe ^ keyDf) : linkedString31(valueDg, keyDh);
          formatArgs[valueDi] = permission == null ? linkedString32(valueDj & valueDk, keyDl) : permission;
          formatArgs[valueDm] = !aliases.isEmpty() ? linkedString33(valueDn & valueDo, keyDp)
              + String.join(linkedString34(valueDq, keyDr), aliases)
              : linkedString35(valueDs, keyDt ^ keyDu);
          tooltip = String.format(format, formatArgs);
        }
        String cmd = subCommand.getName3();
        // Both the shown text and the command handed to runCommand are the command name behind a
        // prefix, from texts 25 and 26, with the formatted tooltip passed in between.
        messenger.runCommand(linkedString36(valueDv, keyDw ^ keyDx) + cmd, tooltip,
            linkedString37(valueDy, keyDz ^ keyEa) + cmd);
      }
      // LISTED is applied once after all entries, and only to players.
      Messages.applyMode(playerSender,
          ExecutionMode.LISTED);
    } else {
      // Non-player senders see every command not skipped by isAllowed, with no permission filter,
      // each behind the prefix from index 27.
      for (BaseCommand subCommand2 : this.commands) {
        if (subCommand2.isAllowed()) {
          continue;
        }
        Messages.send(sender,
            linkedString38(valueEb, keyEc ^ keyEd) + subCommand2.getName3(), new Object[valueEe]);
      }
    }
    // Closing line from index 28 (valueEf), sent in both branches but not in the empty-commands
    // case.
    Messages.send(sender,
        linkedString39(valueEf, keyEg), new Object[valueEh]);
  }

  // The cast to T is erased at runtime, so ex, checked or not, leaves unchanged without a throws
  // clause on the caller. The RuntimeException return type lets callers write throw rethrow(ex),
  // which marks the path as ending.
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T) ex;
  }

  // Cell slot 0, used by registerCommands with index 39 for its error prefix. On first use it
  // links through linkHandle and stores either the CallSite or the LinkageError, and later calls
  // reuse that cell. invokeExact needs the exact (int,long)String shape, so the result is cast to
  // String and a1 and a2 keep their declared types; any throwable from the target is rethrown
  // unchanged by pass.
  private static String linkedString0(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(0);
    if (target == null) {
      try {
        // The three trailing values become the bootstrap's lookup, name and type, and site checks
        // that the returned target's type equals stringSiteType().
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(0, result, null);
      } catch (LinkageError e) {
        // A failed link is cached as well, so every later call rethrows the same error rather than
        // linking again.
        target = CallSiteCell.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 1 caches the bootstrap handle, shared by all forty string sites, so the method
  // lookup runs only once. A reflective failure is converted by failure into the matching
  // LinkageError and cached, and get() keeps throwing it.
  private static MethodHandle linkHandle() {
    CallSiteCell target = CallSiteCell.cells.get(1);
    if (target == null) {
      try {
        Object result = MethodHandles.lookup().findStatic(LoginCommandHandler.class, "",
            bootstrapType());
        target = CallSiteCell.keep(1, result, null);
      } catch (ReflectiveOperationException e) {
        target = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
      } catch (LinkageError e) {
        target = CallSiteCell.keep(1, null, e);
      }
    }
    return (MethodHandle) target.get();
  }

  // (Lookup, String, MethodType)Object, the shape bootstrap declares; findStatic needs an exact
  // match.
  private static MethodType bootstrapType() {
    Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, types);
  }

  // (int,long)String, the type every string site must have, for both the check in site and the
  // invokeExact calls.
  private static MethodType stringSiteType() {
    Class<?>[] types = {int.class, long.class};
    return MethodType.methodType(String.class, types);
  }

  // Cell slot 2, used by execute with index 29 when no commands are registered. linkedString2 to
  // linkedString39 repeat this pattern with slots 3 to 40, so each method's slot number must stay
  // unique.
  private static String linkedString1(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(2);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(2, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 3, used by execute with index 30 as the shared permission node that lets a sender
  // run any command.
  private static String linkedString2(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(3);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(3, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 4, used by execute with index 31 for the first reply to a registered player who
  // calls a hidden command.
  private static String linkedString3(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(4);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(4, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 5, used by execute with index 32 for the second reply to a registered player.
  private static String linkedString4(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(5);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(5, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 6, used by execute with index 33 for the first reply to a player whose account is
  // not registered.
  private static String linkedString5(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(6);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(6, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 7, used by execute with index 34 for the second reply to a player whose account is
  // not registered.
  private static String linkedString6(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(7);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(7, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 8, used by tabComplete with index 35 as the word to complete when no argument has
  // been typed.
  private static String linkedString7(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(8);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(8, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 9, used by tabComplete with index 36 as the shared node when filtering names by
  // prefix.
  private static String linkedString8(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(9);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(9, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 10, used by tabComplete with index 37 as the shared node when listing all names for
  // an empty word.
  private static String linkedString9(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(10);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(10, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(10, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 11, used by tabComplete with index 38 as the shared node before delegating to a
  // subcommand.
  private static String linkedString10(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(11);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(11, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(11, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 12, used by sendHelp with index 0 for the first of the two nodes that unlock help.
  private static String linkedString11(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(12);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(12, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(12, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 13, used by sendHelp with index 1 for the second help node.
  private static String linkedString12(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(13);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(13, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(13, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 14, used by sendHelp with index 2 for the first header line.
  private static String linkedString13(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(14);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(14, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(14, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 15, used by sendHelp with index 3 for the text placed before the display name.
  private static String linkedString14(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(15);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(15, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(15, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 16, used by sendHelp with index 4 for the text placed between the display name and
  // the version.
  private static String linkedString15(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(16);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(16, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(16, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 17, used by sendHelp with index 5 for the text placed before the platform name.
  private static String linkedString16(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(17);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(17, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(17, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 18, used by sendHelp with index 6 for the suffix when the settings report active.
  private static String linkedString17(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(18);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(18, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(18, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 19, used by sendHelp with index 7 for the suffix when the settings report inactive.
  private static String linkedString18(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(19);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(19, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(19, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 20, used by sendHelp with index 8 for the extra line shown only on platform type 9.
  private static String linkedString19(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(20);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(20, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(20, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 21, used by sendHelp with index 9 for the line sent before the command list.
  private static String linkedString20(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(21);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(21, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(21, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 22, used by sendHelp with index 10 when no commands are registered.
  private static String linkedString21(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(22);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(22, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(22, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 23, used by sendHelp with index 11 for the tooltip format of registered accounts.
  private static String linkedString22(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(23);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(23, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(23, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 24, used by sendHelp with index 12 for the label of hidden commands in the
  // registered format.
  private static String linkedString23(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(24);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(24, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(24, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 25, used by sendHelp with index 13 for the label of other commands in the registered
  // format.
  private static String linkedString24(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(25);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(25, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(25, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 26, used by sendHelp with index 14 as the node text when a command has none.
  private static String linkedString25(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(26);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(26, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(26, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 27, used by sendHelp with index 15 as the prefix before the alias list.
  private static String linkedString26(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(27);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(27, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(27, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 28, used by sendHelp with index 16 as the separator handed to String.join for the
  // aliases.
  private static String linkedString27(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(28);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(28, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(28, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 29, used by sendHelp with index 17 when a command has no aliases.
  private static String linkedString28(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(29);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(29, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(29, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 30, used by sendHelp with index 18 for the tooltip format of unregistered accounts.
  private static String linkedString29(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(30);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(30, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(30, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 31, used by sendHelp with index 19 for the hidden label in the unregistered format.
  private static String linkedString30(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(31);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(31, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(31, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 32, used by sendHelp with index 20 for the other label in the unregistered format.
  private static String linkedString31(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(32);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(32, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(32, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 33, used by sendHelp with index 21 as the missing-node text in the unregistered
  // format.
  private static String linkedString32(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(33);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(33, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(33, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 34, used by sendHelp with index 22 as the alias prefix in the unregistered format.
  private static String linkedString33(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(34);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(34, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(34, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 35, used by sendHelp with index 23 as the alias separator in the unregistered
  // format.
  private static String linkedString34(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(35);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(35, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(35, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 36, used by sendHelp with index 24 as the no-alias text in the unregistered format.
  private static String linkedString35(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(36);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(36, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(36, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 37, used by sendHelp with index 25 as the prefix of the first runCommand argument.
  private static String linkedString36(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(37);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(37, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(37, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 38, used by sendHelp with index 26 as the prefix of the third runCommand argument.
  private static String linkedString37(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(38);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(38, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(38, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 39, used by sendHelp with index 27 as the line prefix for non-player senders.
  private static String linkedString38(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(39);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(39, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(39, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  // Cell slot 40, the last of the 41 slots, used by sendHelp with index 28 for the closing help
  // line.
  private static String linkedString39(int a1, long a2) {
    CallSiteCell target = CallSiteCell.cells.get(40);
    if (target == null) {
      try {
        Object result = CallSiteCell.site(linkHandle(), MethodHandles
            .lookup(), "", stringSiteType());
        target = CallSiteCell.keep(40, result, null);
      } catch (LinkageError e) {
        target = CallSiteCell.keep(40, null, e);
      }
    }
    try {
      return (String) ((CallSite) target.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable t) {
      throw CallSiteCell.pass(t);
    }
  }

  @Override
  public void registerCommands() {
    // valueFu is 22, and the positions 0 to 21 below (valueFv through gqSlot) fill every slot. A
    // new class needs a larger valueFu and an unused position; otherwise the store throws
    // ArrayIndexOutOfBoundsException, or a null slot makes getConstructor throw
    // NullPointerException.
    Class<?>[] types = new Class[valueFu];
    types[valueFv] = AuthCommand.class;
    types[valueFw] = LoginTaskRegistry.class;
    types[valueFx] = SessionCommand.class;
    types[valueFy] = LoginCommand5.class;
    types[valueFz] = AdminPasswordChangeCommand.class;
    types[valueGa] = PremiumLoginCommand.class;
    types[valueGb] = LoginCommand7.class;
    types[valueGc] = LogoutCommand.class;
    types[valueGd] = ReloadCommand.class;
    types[valueGe] = RateLimitedCommand.class;
    types[valueGf] = LoginCommand4.class;
    types[valueGg] = LoginCommand.class;
    types[valueGh] = UnregisterCommand2.class;
    types[valueGi] = TeleportCommand.class;
    types[valueGj] = StringDecoder5.class;
    types[valueGk] = ForceLoginCommand.class;
    types[valueGl] = ToggleCommand.class;
    types[gaugeMax] = LoginMessages.class;
    types[gnIndex] = AccountCommand.class;
    types[gateOffset] = ResetCommand.class;
    types[gatePad] = AuthCommand2.class;
    types[gqSlot] = MuteCommand.class;
    Class<?>[] classes = types;
    int length = classes.length;
    // gridRow is 0. Each class needs a public constructor taking AuthContext, because
    // getConstructor finds only public ones, and it receives the inherited accountStore. A class
    // that fails with one of the four caught reflective exceptions is logged and skipped so the
    // rest still register, while a class that is not a BaseCommand throws ClassCastException out
    // of this method.
    for (int index = gridRow; index < length; index++) {
      Class<?> cls = classes[index];
      try {
        Constructor<?> constructor = cls.getConstructor(AuthContext.class);
        // commands is never cleared, so a second call appends a second instance of every command.
        this.commands.add((BaseCommand) constructor.newInstance(accountStore));
      } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
        // The message prefix comes from index 39 (gridWidth is 0x27), and gyTotal is 0, so no
        // format arguments are passed.
        ErrorLogger.error(linkedString0(gridWidth, gateX) + cls
            .getSimpleName(), ex, new Object[gyTotal]);
      }
    }
    // Sorting by name ignoring case fixes the order help lists commands in and the order execute
    // and tabComplete search for the first match.
    this.commands.sort((o1, o2) -> o1.getName3().compareToIgnoreCase(o2.getName3()));
  }

  // Lazily linked call-site cache, one slot per call site.
  private static final class CallSiteCell {
    /**
     * 41 slots: 0 for linkedString0, 1 for linkHandle, and 2 to 40 for linkedString1 to
     * linkedString39. A slot changes only once, from null to a cell, and keeps that cell
     * afterwards.
     */
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(41);
    /**
     * Holds a linked result, or the LinkageError from a failed link; when error is set, get()
     * throws it and never returns value.
     */
    final Object value;
    final LinkageError error;

    CallSiteCell(Object v, LinkageError e) {
      value = v;
      error = e;
    }

    /**
     * compareAndSet installs the new cell only while the slot is still null. When two threads link
     * at the same time, the loser drops its own result and returns the winner's cell, so all
     * callers share one CallSite per slot.
     */
    static CallSiteCell keep(int k, Object v, LinkageError e) {
      cells.compareAndSet(k, null, new CallSiteCell(v, e));
      return cells.get(k);
    }

    /**
     * Throws the stored error on every call, so a failed link stays failed for that slot.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap handle with a, which must be lookup, name and type, with a[2] holding
     * the MethodType. The result must be a CallSite whose target type equals a[2], or a
     * ClassCastException or WrongMethodTypeException is raised. Errors pass through as they are
     * and every other throwable becomes a BootstrapMethodError, a LinkageError, so the callers'
     * LinkageError catch sees every failure.
     */
    static Object site(MethodHandle h, Object... a) {
      try {
        Object bootstrapped = h.invokeWithArguments(a);

        if (!(bootstrapped instanceof CallSite)) {
          throw new ClassCastException();
        }

        if (!((CallSite) bootstrapped).getTarget().type().equals(a[2])) {
          throw new WrongMethodTypeException();
        }

        return bootstrapped;
      } catch(Error e) {
        throw e;
      } catch(Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle h, Object... a) {
      try {
        MethodType type = h.type();
        if (type.parameterCount() < 2
                || type.parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)a[2])
            .invoke(h.invokeWithArguments(a));
      } catch(Error e) {
        throw e;
      } catch(Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Turns a reflective exception into the LinkageError a JVM link would raise. A cause that is
     * already a LinkageError is returned as is. Otherwise IllegalAccessException maps to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError h = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        h = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        h = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        h = new NoSuchFieldError(e.getMessage());
      }
      // The new error's cause is the original cause when there is one, else the reflective
      // exception itself, so the stack trace keeps the root failure.
      h.initCause(e.getCause() != null ? e.getCause() : e);
      return h;
    }

    /**
     * Same erased-cast rethrow as the outer rethrow: it never returns, and its return type only
     * lets callers write throw pass(t).
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
