/*
 * Keeps configuration values for registered holders in a shared two-dimensional table: each
 * LoginResult gets a row, and each ValueSource writes to the column given by its getSize(). The
 * store overloads read a value from YamlSettings or take one directly, check and adapt it,
 * optionally run its text through LogFormatter, and put a ServiceBinding in that slot; get reads
 * the slot back and toJson turns every row into nested JSON sections. Error messages and the path
 * separator come from an encrypted string table. The table is filled in the static initializer and
 * decrypted one entry at a time through cached call sites that are bound on first use.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public abstract class ConfigStore {
  /**
   * Public on/off flag with a Lombok getter; setEnabled also passes the new value to PluginLogger.
   */
  @Getter private static boolean enabled;
  // Opaque constants: string table ids, decryption keys, array slots and offsets
  private static final int unassignedIndex = -1 >>> 139 | -1 << ~139 + 1;
  private static final int readRangeMessageId = Integer.reverse(0);
  private static final long readRangeKeyA = Long.reverse(8866817597811942622L);
  private static final long readRangeKeyB = Long.reverse(1585267068834414592L);
  private static final int readRangeArgCount = 3145728 >>> 180 | 3145728 << ~180 + 1;
  private static final int readRangeSourceSlot = Integer.reverse(0);
  private static final int readRangePositionSlot = 2 >>> 225 | 2 << -225;
  private static final int readRangeLengthSlot = Integer.reverse(1073741824);
  private static final int unregisteredIndex = Integer.reverse(-1);
  private static final int nullValueMessageId = Integer.reverse(Integer.MIN_VALUE);
  private static final long nullValueKeyA = Long.reverse(8866817597811942622L);
  private static final long nullValueKeyB = Long.reverse(1585267068834414592L);
  private static final int invalidValueMessageId = Integer.reverse(1073741824);
  private static final long invalidValueKeyA = Long.reverse(8866817597811942622L);
  private static final long invalidValueKeyB = Long.reverse(1585267068834414592L);
  private static final int storeRangeMessageId = (393216 >>> 177 | 393216 << ~177 + 1) & ~0;
  private static final int storeRangeMask = (-1 >>> 87 | -1 << -87) & ~0;
  private static final long storeRangeKey = Long.reverse(7858011281280951518L);
  private static final int storeRangeArgCount = Integer.reverse(-1073741824);
  private static final int storeRangeSourceSlot = 0 >>> 247 | 0 << ~247 + 1;
  private static final int storeRangePositionSlot = Integer.reverse(Integer.MIN_VALUE);
  private static final int storeRangeLengthSlot = (8388608 >>> 118 | 8388608 << ~118 + 1) & ~0;
  private static final int formatWithHolder = Integer.reverse(Integer.MIN_VALUE);
  private static final int formatWithKey = Integer.reverse(Integer.MIN_VALUE);
  private static final int nullPathMessageId = Integer.reverse(536870912);
  private static final long nullPathKeyA = Long.reverse(8866817597811942622L);
  private static final long nullPathKeyB = Long.reverse(1585267068834414592L);
  private static final int emptyPathMessageId = Integer.reverse(-1610612736);
  private static final long emptyPathKeyA = Long.reverse(8866817597811942622L);
  private static final long emptyPathKeyB = Long.reverse(1585267068834414592L);
  private static final int missingDefaultMessageId = (50331648 >>> 215 | 50331648 << -215) & ~0;
  private static final long missingDefaultKeyA = Long.reverse(8866817597811942622L);
  private static final long missingDefaultKeyB = Long.reverse(1585267068834414592L);
  private static final int firstPathIndex = (0 >>> 193 | 0 << -193) & ~0;
  private static final int firstSourceIndex = (0 >>> 187 | 0 << -187) & ~0;
  private static final int formatOnAdd = Integer.reverse(Integer.MIN_VALUE);
  private static final int holderGrowth = Integer.reverse(Integer.MIN_VALUE);
  private static final int copySourceOffset = Integer.reverse(0);
  private static final int copyTargetOffset = Integer.reverse(0);
  private static final int lastHolderOffset = Integer.reverse(Integer.MIN_VALUE);
  private static final int firstHolderIndex = (0 >>> 63 | 0 << -63) & ~0;
  private static final int initialHolderCount = (1024 >>> 170 | 1024 << -170) & ~0;
  private static final int initialHolderSlot = (0 >>> 94 | 0 << -94) & ~0;
  private static final int firstHolderRow = 0 >>> 44 | 0 << ~44 + 1;
  private static final int firstBindingColumn = 0 >>> 157 | 0 << -157;
  private static final int primaryPathIndex = Integer.reverse(0);
  private static final int separatorId = (114688 >>> 238 | 114688 << ~238 + 1) & ~0;
  private static final long separatorKeyA = Long.reverse(8866817597811942622L);
  private static final long separatorKeyB = Long.reverse(1585267068834414592L);
  private static final int firstSegmentIndex = Integer.reverse(0);
  private static final int parentSegmentOffset = Integer.reverse(Integer.MIN_VALUE);
  private static final int leafSegmentOffset = 4096 >>> 12 | 4096 << ~12 + 1;
  private static final int decryptedCount = (262144 >>> 47 | 262144 << ~47 + 1) & ~0;
  private static final int encryptedCount = 268435456 >>> 57 | 268435456 << -57;
  /**
   * Lazy cache of decrypted entries, indexed like encrypted; a slot stays null until a() decrypts
   * it for the first time.
   */
  private static String[] decrypted;
  /**
   * Base64 ciphertext for each string; loadStrings fills it during class initialisation.
   */
  private static String[] encrypted;
  /**
   * Base key that loadStrings mixes with a fixed constant to build the key it uses for its own
   * decryption.
   */
  private static long cipherKey;
  /**
   * One row per registered LoginResult, reached through its index field. Each row has
   * loginResult.capacity columns and holds the ServiceBinding at each column. register replaces
   * the whole array whenever it adds a row.
   */
  static ServiceBinding[][] bindings;
  
  // Fills the encrypted string table
  private static void loadStrings() {
    try {
      // Key material is recomputed on each run; the same XOR constant also appears in a(),
      // together with the extra 0x68 term that a() applies to its seed.
      cipherKey = 8873995267968512222L;
      long key = cipherKey ^ 0x5FECFE2948488789L;
      Cipher instance = Cipher.getInstance(new String(new byte[] { (byte) (62 + 6), 69, (byte) (30 + 53), (byte) (22 + 25), (byte) (62 + 5), (byte) (25 + 41), 67, (byte) (36 + 11), (byte) (41 + 39), (byte) (67 + 8), (byte) (47 + 20), (byte) (32 + 51), (byte) (45 + 8), (byte) (15 + 65), (byte) (61 + 36), (byte) (52 + 48), (byte) (92 + 8), (byte) (62 + 43), (byte) (100 + 10), (byte) (87 + 16) }, StandardCharsets.UTF_8));
      SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (17 + 51), 69, (byte) (56 + 27) }, StandardCharsets.UTF_8));
      // Splits the 64-bit key into eight bytes, most significant byte first. For example,
      // 0x0102030405060708 becomes bytes 01 through 08: shifting left by i*8 and then right by 56
      // isolates byte i.
      byte[] array = new byte[8];
      array[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        array[i] = (byte)(key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the DESKeySpec takes the first eight bytes of the array as
      // the key.
      instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
      for (int j = 0; j < 1; ++j) {
        switch (j) {
          case 0: {
            // Each entry is decoded by a StringDecoder7 routine into its Base64 ciphertext form;
            // the plaintext is produced later and on demand by a().
            ConfigStore.encrypted[0] = StringDecoder7.A("\u0172\u0185\u015d\u0161\u0189\u0169\u018e\u018b\u0184\u0187\u0160\u014f\u0183\u0160\u0194\u018c\u0183\u0195\u0162\u0171\u0152\u0185\u016e\u0199\u0191\u019f\u0160\u0194\u015d\u0183\u0164\u0194\u01a6\u0179\u0173\u01ab\u016c\u019b\u0169\u0186\u0188\u01a6\u01b2\u016e\u019c\u01b1\u01ae\u01b5\u018c\u018d\u0192\u0194\u01a9\u01ab\u0182\u0183", (byte) 72, 65);
            ConfigStore.encrypted[1] = StringDecoder7.F("\u055a\u055c\u0536\u053a\u0537\u0553\u0570\u0583\u057d\u0538\u0551\u055c\u058a\u0572\u054b\u0561\u055b\u058a\u0569\u058e\u056e\u057c\u057f\u058c\u0574\u0569\u0593\u0590\u0574\u058f\u056b\u057a", (byte) 72, 70);
            ConfigStore.encrypted[2] = StringDecoder7.F("\u0533\u0559\u0575\u0568\u0571\u053d\u0577\u0571\u057c\u0574\u056f\u055b\u055a\u0580\u0584\u0566\u056d\u057a\u054d\u0567\u0549\u0567\u0552\u055c\u056f\u0567\u054d\u0595\u0599\u0588\u0558\u0557\u0570\u0592\u0572\u0594\u0579\u0595\u058f\u0576\u0599\u0580\u0592\u0596\u057e\u0582\u0563\u055e\u057a\u056d\u05af\u0591\u057e\u058b\u0580\u0592\u0582\u0583\u0570\u05ae\u0574\u05ac\u0589\u0590", (byte) 72, 70);
            ConfigStore.encrypted[3] = StringDecoder7.C("\u04f0\u0503\u04db\u04df\u0507\u04e7\u050c\u0509\u0502\u0505\u04de\u04cd\u0501\u04de\u0512\u050a\u0501\u0513\u04e0\u04ef\u04d0\u0503\u04ec\u0517\u050f\u051d\u04de\u0512\u04db\u0501\u04e2\u0512\u0524\u04f7\u04f1\u0529\u04ea\u0519\u04e7\u0504\u0506\u0524\u0530\u04ec\u051a\u052f\u052c\u0533\u050a\u050b\u0510\u0512\u0527\u0529\u0500\u0501", (byte) 72, 67);
            ConfigStore.encrypted[4] = StringDecoder7.F("\u057b\u0577\u0573\u054c\u0555\u0572\u057c\u055a\u0565\u0560\u0545\u0565\u0577\u0568\u0548\u0558\u0559\u058e\u0568\u0561\u058a\u0591\u0568\u0560\u057d\u0574\u0581\u0565\u0587\u0588\u0596\u0593", (byte) 72, 70);
            ConfigStore.encrypted[5] = StringDecoder7.C("\u0504\u0500\u04fc\u04d5\u04de\u04fb\u0505\u04e3\u04ee\u04e9\u04cd\u050e\u04e1\u0504\u04e9\u04cb\u050e\u04f5\u050d\u050a\u050e\u04ed\u04ee\u04dd\u051f\u04f9\u04eb\u051e\u0523\u04f0\u04dc\u0513", (byte) 72, 67);
            ConfigStore.encrypted[6] = StringDecoder7.C("\u04fb\u04f7\u0500\u0509\u04e9\u04f5\u0506\u04c8\u04e3\u0503\u04ca\u04e9\u04eb\u04e1\u050b\u04fd\u04eb\u04e2\u04eb\u04ef\u04d3\u04d3\u0506\u0507\u051b\u0509\u04f0\u0513\u04e1\u0501\u04d6\u0516\u0522\u04df\u0525\u0521\u0520\u04e4\u04e7\u051a\u04ec\u0523\u052a\u04f5", (byte) 72, 67);
            ConfigStore.encrypted[7] = StringDecoder7.D("\u04d9\u04f1\u0502\u04f7\u04df\u04cb\u04e8\u04de\u04d9\u04e6\u04e4\u04d5", (byte) 72, 68);
            break;
          }
          case 1: {
            ConfigStore.encrypted[0] = StringDecoder7.D("\u04f0\u0503\u04db\u04df\u0507\u04e7\u050c\u0509\u0502\u0505\u04de\u04cd\u0501\u04de\u0512\u050a\u0501\u0513\u04e0\u04ef\u04d0\u0503\u04ec\u0517\u050f\u051d\u04de\u0512\u04db\u0501\u04e2\u0512\u0524\u04f7\u04f1\u0529\u04ea\u0519\u04e7\u0504\u0506\u0524\u0531\u04fd\u04ec\u0510\u04ed\u0512\u0507\u04e9\u0504\u0537\u052c\u0503\u0500\u0501", (byte) 72, 68);
            ConfigStore.encrypted[1] = StringDecoder7.C("\u04e3\u04e5\u04bf\u04c3\u04c0\u04dc\u04f9\u050c\u0506\u04c1\u04da\u04e5\u0513\u04fb\u04d4\u04ea\u04e4\u0513\u04f2\u0517\u04f7\u0506\u04ec\u04f2\u051a\u04e7\u04ee\u04ff\u050e\u04dc\u04e4\u04de\u04e3\u04e6\u04f8\u04e5\u0518\u052a\u04e3\u0524\u0516\u0519\u052e\u04f5", (byte) 72, 67);
            ConfigStore.encrypted[2] = StringDecoder7.F("\u0533\u0559\u0575\u0568\u0571\u053d\u0577\u0571\u057c\u0574\u056f\u055b\u055a\u0580\u0584\u0566\u056d\u057a\u054d\u0567\u0549\u0567\u0552\u055c\u056f\u0567\u054d\u0595\u0599\u0588\u0558\u0557\u0570\u0592\u0572\u0594\u0579\u0595\u058f\u0576\u0599\u0580\u0592\u0596\u057e\u0582\u0563\u055e\u057a\u056d\u05af\u0591\u057e\u059e\u0590\u056e\u0567\u05a7\u05ac\u05ad\u0581\u05ab\u0579\u059a", (byte) 72, 70);
            ConfigStore.encrypted[3] = StringDecoder7.A("\u0172\u0185\u015d\u0161\u0189\u0169\u018e\u018b\u0184\u0187\u0160\u014f\u0183\u0160\u0194\u018c\u0183\u0195\u0162\u0171\u0152\u0185\u016e\u0199\u0191\u019f\u0160\u0194\u015d\u0183\u0164\u0194\u01a6\u0179\u0173\u01ab\u016c\u019b\u0169\u0186\u0188\u01a6\u01b2\u0173\u01ae\u0186\u01b7\u018b\u0194\u0183\u01b3\u018b\u0198\u0185\u0182\u0183", (byte) 72, 65);
            ConfigStore.encrypted[4] = StringDecoder7.D("\u0504\u0500\u04fc\u04d5\u04de\u04fb\u0505\u04e3\u04ee\u04e9\u04ce\u04ee\u0500\u04f1\u04d1\u04e1\u04e2\u0517\u04f1\u04ea\u0513\u04d6\u04d9\u04d6\u050c\u04d8\u051f\u051f\u04f0\u04ef\u04e0\u04e2\u04ef\u051e\u0522\u04fd\u051f\u0507\u0515\u04fe\u04e4\u051d\u050c\u04f5", (byte) 72, 68);
            ConfigStore.encrypted[5] = StringDecoder7.D("\u0504\u0500\u04fc\u04d5\u04de\u04fb\u0505\u04e3\u04ee\u04e9\u04cd\u050e\u04e1\u0504\u04e9\u04cb\u050e\u04f5\u050d\u050a\u050e\u04e4\u04f0\u04fd\u051c\u04dd\u04f0\u04f5\u04ea\u04ee\u04de\u04f5\u0525\u0508\u0513\u0528\u04ff\u0515\u0523\u0509\u04fe\u04eb\u0500\u04f5", (byte) 72, 68);
            ConfigStore.encrypted[6] = StringDecoder7.D("\u04fb\u04f7\u0500\u0509\u04e9\u04f5\u0506\u04c8\u04e3\u0503\u04ca\u04e9\u04eb\u04e1\u050b\u04fd\u04eb\u04e2\u04eb\u04ef\u04d3\u04d3\u0506\u0507\u051b\u0509\u04f0\u0513\u04e1\u0501\u04d6\u0516\u04ff\u04fa\u04fe\u04fe\u0524\u0518\u0518\u04f6\u050c\u0522\u04ea\u051b\u0532\u0502\u050c\u052e\u0511\u0520\u0510\u050b\u04ec\u0513\u0500\u0501", (byte) 72, 68);
            ConfigStore.encrypted[7] = StringDecoder7.F("\u057e\u057f\u0556\u055c\u0551\u0541\u0540\u0562\u054d\u0566\u0542\u054c", (byte) 72, 70);
            break;
          }
          case 2: {
            ConfigStore.encrypted[0] = StringDecoder7.F("\u054f\u0578\u056e\u053b\u056a\u057b\u056c\u0584\u0556\u0545\u055e\u0572\u0579\u055e\u0563\u0566\u0544\u0569\u0581\u0550\u0563\u0590\u0557\u0558", (byte) 72, 70);
            break;
          }
          case 4: {
            ConfigStore.encrypted[0] = StringDecoder7.E("\u0550\u0547\u0574\u0576\u0560\u0562\u0562\u055d\u0563\u0553\u0578\u057a\u0587\u0565\u0575\u057a\u0545\u0580\u057b\u0550\u056b\u056a\u0557\u0558", (byte) 72, 69);
            break;
          }
          default:
            break;
        }
      }
    }
    catch (Throwable t) {
      // Passes any failure on unchanged, checked exceptions included, so the static initializer
      // fails with the original cause.
      throw rethrow(t);
    }
  }
  
  /**
   * Stores a value for an explicitly given holder; whether strings get formatted depends on the
   * formatWithHolder constant being non-zero.
   */
  public static void set(final ValueSource valueSource, final LoginResult loginResult, final Object o) {
    store(valueSource, loginResult, o, ConfigStore.formatWithHolder != 0);
  }
  
  /**
   * Reads each source's value from the given YAML settings and stores it for one holder, in array
   * order. A failure stops the loop, so sources that come earlier stay stored.
   */
  public static void add(final ValueSource[] array, final LoginResult loginResult, final YamlSettings yamlSettings) {
    for (int length = array.length, i = ConfigStore.firstSourceIndex; i < length; ++i) {
      store(array[i], loginResult, yamlSettings, ConfigStore.formatOnAdd != 0);
    }
  }
  
  /**
   * The source's own key serves as the holder, so the value goes in the row of getKey().
   */
  public static void set(final ValueSource valueSource, final Object o) {
    store(valueSource, valueSource.getKey(), o, ConfigStore.formatWithKey != 0);
  }
  
  @Nullable
  public static Object get(final ValueSource valueSource, final LoginResult loginResult) {
    // A holder that was never registered has no row, so it reads as null and does not throw.
    final int index = loginResult.index;
    if (index == ConfigStore.unassignedIndex) {
      return null;
    }
    final ServiceBinding[] array = ConfigStore.bindings[index];
    final int size = valueSource.getSize();
    // The source's size is the column index; a slot that is empty and a binding whose value is
    // null both return null.
    if (size < array.length) {
      final ServiceBinding serviceBinding = array[size];
      return (serviceBinding != null) ? serviceBinding.value : null;
    }
    // The message is a format template from the string table; the source, the column it asked for
    // and the row length fill the three argument slots.
    final String message = readRangeMessage(readRangeMessageId, readRangeKeyA ^ readRangeKeyB);
    final Object[] args = new Object[readRangeArgCount];
    args[readRangeSourceSlot] = valueSource;
    args[readRangePositionSlot] = size;
    args[readRangeLengthSlot] = array.length;
    throw new ArrayIndexOutOfBoundsException(String.format(message, args));
  }
  
  public static void setEnabled(final boolean enabled) {
    // The logger is switched before the local flag is updated, so the logger already has the new
    // state by the time isEnabled reports it.
    PluginLogger.setEnabled(enabled);
    ConfigStore.enabled = enabled;
  }
  
  // Gives the holder its own row in the binding table
  private static synchronized void register(final LoginResult loginResult) {
    // Copies the old rows into a larger array, adds the new holder's row at the end and publishes
    // the new array last. Code that still holds the old array reference does not see the added
    // row.
    if (ConfigStore.bindings != null) {
      final ServiceBinding[][] previous = ConfigStore.bindings;
      final ServiceBinding[][] grown = new ServiceBinding[previous.length + holderGrowth][];
      System.arraycopy(previous, copySourceOffset, grown, copyTargetOffset, previous.length);
      final int index = grown.length - lastHolderOffset;
      loginResult.index = index;
      // The row length is fixed by the holder's capacity when it registers; a later store whose
      // column is at or beyond that length throws instead of growing the row.
      grown[index] = new ServiceBinding[loginResult.capacity];
      ConfigStore.bindings = grown;
    }
    else {
      loginResult.index = ConfigStore.firstHolderIndex;
      // First registration creates an array of initialHolderCount rows and fills only the first
      // slot; rows that stay null there are not guarded by toJson's loop over rows.
      final ServiceBinding[][] created = new ServiceBinding[ConfigStore.initialHolderCount][];
      created[ConfigStore.initialHolderSlot] = new ServiceBinding[loginResult.capacity];
      ConfigStore.bindings = created;
    }
  }
  
  /**
   * Builds a JSON object with one member per holder name. A value whose path has several segments
   * is nested under child objects, and a map of created objects lets bindings that share a prefix
   * reuse the same parent.
   */
  public static JSONObject toJson(final boolean excludeTests) {
    final JSONObject jsonObject = new JSONObject();
    // Returns an empty object when nothing has been registered, instead of failing on the missing
    // table.
    if (ConfigStore.bindings == null) {
      return jsonObject;
    }
    final Map<String, JSONObject> map = new HashMap<>();
    final ServiceBinding[][] rows = ConfigStore.bindings;
    for (int length = rows.length, i = ConfigStore.firstHolderRow; i < length; ++i) {
      final ServiceBinding[] array = rows[i];
      for (int length2 = array.length, j = ConfigStore.firstBindingColumn; j < length2; ++j) {
        final ServiceBinding serviceBinding = array[j];
        if (serviceBinding != null) {
          final ValueSource source = serviceBinding.source;
          // With excludeTests set, PropertyTest bindings are skipped, and later bindings in the
          // same row are still written.
          if (excludeTests && source instanceof PropertyTest) {
            continue;
          }
          final String sectionName = serviceBinding.holder.name;
          // Creates the holder's section and attaches it to the root the first time that name
          // appears; holders that share a name merge into one section.
          JSONObject jsonObject2 = map.computeIfAbsent(sectionName, key -> {
            final JSONObject section = new JSONObject();
            jsonObject.put(sectionName, section);
            return section;
          });
          // Only the first short path is used. String.split reads the separator from the string
          // table as a regular expression.
          final String[] segments = source.getAccessor().getShort()[ConfigStore.primaryPathIndex].split(splitSite(separatorId, separatorKeyA ^ separatorKeyB));
          String path = sectionName;
          for (int l = ConfigStore.firstSegmentIndex; l < segments.length - ConfigStore.parentSegmentOffset; ++l) {
            final JSONObject parent = jsonObject2;
            final String segment = segments[l];
            // Map keys join the section and segments with NUL. For section "s" with segments x
            // then y the keys are "s", "s\0x" and "s\0x\0y", so equal segment names under
            // different parents stay separate.
            path = path + '\0' + segment;
            jsonObject2 = map.computeIfAbsent(path, key -> {
              final JSONObject child = new JSONObject();
              parent.put(segment, child);
              return child;
            });
          }
          // A null value is written as JSONObject.NULL, so its key still appears in the output.
          jsonObject2.put(segments[segments.length - ConfigStore.leafSegmentOffset], (Object)((serviceBinding.value != null) ? serviceBinding.value : JSONObject.NULL));
        }
      }
    }
    return jsonObject;
  }
  
  public static void store(final ValueSource valueSource, final LoginResult loginResult, final Object o, final boolean format) {
    // Holders register on their first store. Only register itself is synchronized; this check is
    // not.
    if (loginResult.index == ConfigStore.unregisteredIndex) {
      register(loginResult);
    }
    // Null is rejected before adapt is called, so adapt never receives null from here.
    if (o == null) {
      throw new IllegalArgumentException(nullValueMessage(nullValueMessageId, nullValueKeyA ^ nullValueKeyB));
    }
    // The source converts the raw object to its own value type; a null result means the value was
    // refused.
    Object adapted = valueSource.adapt(valueSource, o);
    if (adapted == null) {
      throw new IllegalArgumentException(invalidValueMessage(invalidValueMessageId, invalidValueKeyA ^ invalidValueKeyB));
    }
    if (format) {
      if (adapted instanceof String) {
        adapted = LogFormatter.format((String)adapted);
      }
      else if (adapted instanceof List) {
        // The list is copied before formatting, so the caller's list is not changed;
        // ArrayUtil.fromList builds the stored result from the copy.
        final List<Object> list = new ArrayList<Object>((List<?>)adapted);
        if (!list.isEmpty()) {
          list.replaceAll(element -> element instanceof String ? LogFormatter.format((String)element) : element);
        }
        adapted = ArrayUtil.fromList(list);
      }
    }
    final ServiceBinding[] array = ConfigStore.bindings[loginResult.index];
    final int size = valueSource.getSize();
    if (size < array.length) {
      // A new ServiceBinding replaces whatever was in the slot, so a later store for the same
      // source and holder overwrites the earlier one.
      array[size] = new ServiceBinding(valueSource, loginResult, adapted);
      return;
    }
    // The message id is masked with storeRangeMask and the key is used as is, unlike the other
    // message helpers, which XOR two keys.
    final String message = storeRangeMessage(storeRangeMessageId & storeRangeMask, ConfigStore.storeRangeKey);
    final Object[] args = new Object[storeRangeArgCount];
    args[storeRangeSourceSlot] = valueSource;
    args[storeRangePositionSlot] = size;
    args[storeRangeLengthSlot] = array.length;
    throw new ArrayIndexOutOfBoundsException(String.format(message, args));
  }
  
  // Decrypts and caches a string of the table; found by name from the bootstrap method c
  private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Derives the key from the call-site seed with the same XOR constant that loadStrings uses,
    // plus the 0x68 term.
    final long key = seed ^ 0x68L ^ 0x5FECFE2948488789L;
    // Each entry is decrypted at most once under normal use; later calls return the cached string
    // without creating a cipher.
    if (ConfigStore.decrypted[index] == null) {
      Cipher instance;
      SecretKeyFactory instance2;
      try {
        instance = Cipher.getInstance(new String(new byte[] { (byte) (41 + 27), (byte) (19 + 50), 83, (byte) (39 + 8), (byte) (13 + 54), (byte) (25 + 41), (byte) (54 + 13), (byte) (19 + 28), (byte) (45 + 35), (byte) (51 + 24), (byte) (24 + 43), (byte) (35 + 48), (byte) (8 + 45), 80, (byte) (8 + 89), (byte) (24 + 76), (byte) (42 + 58), (byte) (80 + 25), (byte) (16 + 94), (byte) (92 + 11) }, StandardCharsets.UTF_8));
        instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (36 + 32), (byte) (26 + 43), 83 }, StandardCharsets.UTF_8));
      }
      catch (Exception ex) {
        // Failure to obtain the cipher or the key factory becomes an unchecked exception with a
        // message from StringDecoder7; decryption errors themselves leave through the declared
        // checked exceptions.
        throw new RuntimeException(StringDecoder7.C("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07e9\u07c7\u07e7\u07e7\u07be\u07e3\u07dd\u07f3\u07e1\u07ee", (byte)32, 67));
      }
      final byte[] array = new byte[8];
      array[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        array[i] = (byte)(key << i * 8 >>> 56);
      }
      instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8 before
      // caching the text.
      ConfigStore.decrypted[index] = new String(instance.doFinal(Base64.getDecoder().decode(ConfigStore.encrypted[index])), StandardCharsets.UTF_8);
    }
    return ConfigStore.decrypted[index];
  }
  
  // Bootstrap for the string call sites, found by name from bootstrapHandle
  private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ConfigStore.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0526\u0548\u054a\u052a\u054e\u056d\u0565\u057b\u0567\u0536\u0574\u056a\u0578\u0572\u053b\u0560\u0582\u0581\u0579\u057f\u0579\u054e", (byte) 66, 69), ConfigStore.class.getClassLoader())).asType(type));
    }
    catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04d7\u04b5\u04d5\u04d5\u04ac\u04d1\u04cb\u04e1\u04cf\u04dc\u0158", (byte) 66, 65) + s + StringDecoder7.C("\u04b5", (byte) 66, 67) + type.toString(), e);
    }
  }
  
  static {
    // Both arrays must exist before loadStrings runs, because it writes into encrypted; field
    // initializers above this block run first, so the count constants are already set.
    ConfigStore.decrypted = new String[decryptedCount];
    ConfigStore.encrypted = new String[encryptedCount];
    loadStrings();
  }
  
  public static void store(final ValueSource valueSource, final LoginResult loginResult, final YamlSettings yamlSettings, final boolean format) {
    // Every path must be present, and the default must be present, before lookup starts; each
    // failure is an IllegalArgumentException.
    final String[] paths = valueSource.getAccessor().getShort();
    if (paths == null) {
      throw new IllegalArgumentException(nullPathMessage(nullPathMessageId, nullPathKeyA ^ nullPathKeyB));
    }
    if (paths.length == 0) {
      throw new IllegalArgumentException(emptyPathMessage(emptyPathMessageId, emptyPathKeyA ^ emptyPathKeyB));
    }
    final Object defaultValue = valueSource.getDefault();
    if (defaultValue == null) {
      // The source's own description is added to the message so the caller can see which source
      // has no default.
      throw new IllegalArgumentException(missingDefaultMessage(missingDefaultMessageId, missingDefaultKeyA ^ missingDefaultKeyB) + valueSource);
    }
    // Uses the first matching YAML value, or the default when none matches, and then stores it
    // like a direct value.
    store(valueSource, loginResult, findFirst(paths, defaultValue, yamlSettings, firstPathIndex), format);
  }
  
  /**
   * Tries the paths in order from index n and returns the first YAML value that fits the default's
   * type, or the default after the last path. For example, with default Integer 5, a String at
   * path 0 is skipped and an Integer 7 at path 1 is returned.
   */
  private static Object findFirst(final String[] array, final Object o, final YamlSettings yamlSettings, int n) {
    if (n >= array.length) {
      return o;
    }
    // The post-increment reads path n and then moves the index on for the recursive call.
    final Object found = yamlSettings.get(array[n++]);
    // A value is accepted when there is no default, when the default is Iterable, or when its
    // class is the default's class or a subclass of it.
    if (found != null && (o == null || o instanceof Iterable || o.getClass().isAssignableFrom(found.getClass()))) {
      return found;
    }
    return findFirst(array, o, yamlSettings, n);
  }
  
  /**
   * The unchecked cast to T lets a checked Throwable leave without being declared; the
   * RuntimeException return type exists only so callers can write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T)t;
  }
  
  /**
   * Returns a string from the table through call-site cell 0. The first call bootstraps the site,
   * and later calls reuse it.
   */
  private static String readRangeMessage(int a, long j) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      }
      catch (LinkageError error) {
        // A failed bootstrap is cached as well, so every later call throws the same LinkageError
        // without trying again.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the (int, long) arguments and the String cast to match stringSiteType
      // exactly; any other static type fails with WrongMethodTypeException.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Cell 1 caches the handle to c. The nine cells map one to one onto this method and the eight
   * string helpers, indexes 0 through 8.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ConfigStore.class, "c", bootstrapType()), null);
      }
      catch (ReflectiveOperationException ex) {
        // Reflection failures become the matching LinkageError, so they are cached and rethrown
        // like any other linkage failure.
        linked = Linkage.keep(1, null, Linkage.failure(ex));
      }
      catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle)linked.get();
  }
  
  private static MethodType bootstrapType() {
    // Has the shape of a bootstrap method: lookup, name and requested type in, call site out.
    return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
  }
  
  private static MethodType stringSiteType() {
    // Every string call site takes an int table index and a long seed and returns the decrypted
    // text.
    return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
  }
  
  /**
   * Cell 2 provides the separator that toJson uses to split paths.
   */
  private static String splitSite(final int a, final long j) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Cell 3 provides the message for a null value in store.
   */
  private static String nullValueMessage(int a, long j) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Cell 4 provides the message for a value that adapt refused.
   */
  private static String invalidValueMessage(int a, long j) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Cell 5 provides the template for a column beyond the row length in store.
   */
  private static String storeRangeMessage(int a, long j) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Cell 6 provides the message for a source with no short paths.
   */
  private static String nullPathMessage(int a, long j) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Cell 7 provides the message for an empty path array.
   */
  private static String emptyPathMessage(int a, long j) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Cell 8 provides the prefix of the message for a source without a default.
   */
  private static String missingDefaultMessage(int a, long j) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(a, j);
    }
    catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  
  /**
   * Holds the result of one linkage attempt: either the linked object or the error it failed with,
   * never both from the callers shown here.
   */
  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells;
    final Object value;
    final LinkageError error;
    
    static {
      cells = new AtomicReferenceArray<Linkage>(9);
    }
    
    Linkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
      // Only the first attempt for a cell is kept. When threads race, each of them gets back the
      // stored winner and not its own result.
      Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
      return Linkage.cells.get(n);
    }
    
    Object get() {
      if (error != null) {
        // Cached failures are thrown again as they are, so callers see the original error on every
        // call.
        throw error;
      }
      return value;
    }
    
    /**
     * Calls the bootstrap with lookup, name and type, in that order. The result must be a CallSite
     * whose target type equals the requested type; anything else becomes a BootstrapMethodError.
     */
    static Object site(final MethodHandle methodHandle, final Object... args) {
      try {
        final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
        if (invokeWithArguments instanceof CallSite) {
          if (((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
            return invokeWithArguments;
          }
          throw new WrongMethodTypeException();
        }
        else {
          throw new ClassCastException();
        }
      }
      catch (Error error) {
        // Errors, including those raised here, pass through unwrapped; only other throwables get
        // wrapped.
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    
    /**
     * Runs a bootstrap that must take a Lookup as its first of at least two parameters, and passes
     * the result through an identity handle for the class in args[2], which casts it to that
     * class.
     */
    static Object constant(final MethodHandle methodHandle, final Object... args) {
      try {
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    
    static LinkageError failure(final ReflectiveOperationException ex) {
      // A LinkageError already present as the cause is returned itself, not wrapped.
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError)ex.getCause();
      }
      LinkageError error;
      if (ex instanceof IllegalAccessException) {
        error = new IllegalAccessError(ex.getMessage());
      }
      else if (ex instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(ex.getMessage());
      }
      else if (ex instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(ex.getMessage());
      }
      else {
        error = new IncompatibleClassChangeError(ex.getMessage());
      }
      // The new error keeps the underlying cause when there is one, and the reflective exception
      // otherwise.
      error.initCause((ex.getCause() == null) ? ex : ex.getCause());
      return error;
    }
    
    /**
     * Same unchecked throw as rethrow, used by the string helpers so invokeExact failures keep
     * their original type.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T)t;
    }
  }
}
