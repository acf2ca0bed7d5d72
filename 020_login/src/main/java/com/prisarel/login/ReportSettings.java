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

public abstract class ReportSettings {

  // One row per registry key, indexed by the key's counter; columns are indexed by the holder's count.
  static RegistryEntry[][] entryTable;

  @Getter private static boolean isEnabled;

  private static int nullTableIndex = -1;

  private static int nullSentinel = -1;

  private static int growthSize = 1;

  private static int sourceOffset = 0;

  private static int copyOffset = 0;

  private static int growthDelta = 1;

  private static int tableOffsetA = 0;

  private static int nullTableBase = 1;

  private static int rootIndex = 0;

  private static int suffixSkip = 1;

  private static int lengthOffset = 1;

  private static long plainKey = Long.reverse(-7362648007408436667L);

  private static long keyBase = Long.reverse(-5200920186270598587L);

  private static long keyMask = Long.reverse(3314649325744685056L);

  private static long keySeed;

  private static String[] decryptedStrings;

  private static String[] encryptedStrings;

  static {
    // Both arrays have 8 slots, one per string index 0 to 7. They must exist before initTables
    // fills encryptedStrings.
    decryptedStrings = new String[8];
    encryptedStrings = new String[8];
    initTables();
  }

  /**
   * Keeps DebugLog in step with this flag.
   */
  public static void setEnabled(boolean enabled) {
    DebugLog.setEnabled(enabled);
    isEnabled = enabled;
  }

  public static void apply(ConfigHolder config, Object v) {
    // Stores under the holder's own key with conversion on.
    ReportSettings.setValue(config, config.getKey(), v, true);
  }

  public static void apply(
      ConfigHolder config,
      RegistryKey registryKey,
      ValueResolver resolver,
      boolean overwrite) {
    // The owner's path must be non-null and non-empty, and the default must be non-null, because
    // resolveValue returns the default when no path entry fits.
    String[] fp = config.getOwner().getPath();
    if (fp == null) {
      throw new IllegalArgumentException(nullPathText(4, keyBase ^ keyMask));
    }
    if (fp.length == 0) {
      throw new IllegalArgumentException(emptyPathText(5, keyBase ^ keyMask));
    }
    Object defaultValue = config.getDefaultValue();
    if (defaultValue == null) {
      throw new IllegalArgumentException(nullDefaultText(6, keyBase ^ keyMask) + config);
    }
    Object value = resolveValue(fp, defaultValue, resolver, 0);
    setValue(config, registryKey, value, overwrite);
  }

  public static void setValue(ConfigHolder configHolder, RegistryKey key, Object v) {
    setValue(configHolder, key, v, true);
  }

  public static void setValue(ConfigHolder configHolder, RegistryKey key, Object v, boolean f) {
    // A key whose counter still holds the marker has no row yet, so it gets one before anything is
    // stored.
    if (key.counter == nullTableIndex) {
      netIndex(key);
    }

    if (v == null) {
      throw new IllegalArgumentException(nullValueText(1, plainKey));
    }

    // The holder may replace the value. A null result is rejected just like a null input.
    v = configHolder.withDefault(configHolder, v);

    if (v == null) {
      throw new IllegalArgumentException(unresolvedValueText(2, plainKey));
    }

    // With f set, a String and the String elements of a List get their ampersand codes converted.
    // The List is copied into a new ArrayList first, so the caller's list is not edited in place.
    if (f) {
      if (v instanceof String) {
        v = ChatFormatter.convertAmpersandCodes((String) v);
      } else if (v instanceof List) {
        List<Object> list = new ArrayList<>((List<?>) v);
        if (!list.isEmpty()) {
          list.replaceAll(
              (c) -> {
                if (c instanceof String) {
                  c = ChatFormatter.convertAmpersandCodes((String) c);
                }
                return c;
              });
        }
        v = ImmutableLists.copyOf(list);
      }
    }

    // The row is indexed by the holder's count, and its length was fixed from the key's code. A
    // count at or past that length throws; the row never grows.
    RegistryEntry[] attachedEntries = entryTable[key.counter];
    int inc = configHolder.getCount();
    if (inc < attachedEntries.length) {
      attachedEntries[inc] = new RegistryEntry(configHolder, key, v);
    } else {
      throw new ArrayIndexOutOfBoundsException(
          String.format(
              setOverflowFormat(3, keyBase ^ keyMask), configHolder, inc, attachedEntries.length));
    }
  }

  public static void apply(
      ConfigHolder[] configs, RegistryKey registryKey, ValueResolver resolver) {
    // Every holder is applied with overwrite true. A failure stops the loop, and holders applied
    // before it stay stored.
    for (ConfigHolder config : configs) {
      apply(config, registryKey, resolver, true);
    }
  }

  @Nullable
  public static Object getValue(ConfigHolder c, RegistryKey k) {
    // A key with no row yet reads as null without touching the table.
    int counter = k.counter;
    if (counter == nullSentinel) {
      return null;
    }
    RegistryEntry[] e = entryTable[counter];
    int i = c.getCount();
    // An empty slot in an allocated row reads as null. A count past the row length throws.
    if (i < e.length) {
      RegistryEntry entry = e[i];
      return entry != null ? entry.payload : null;
    } else {
      throw new ArrayIndexOutOfBoundsException(
          String.format(getOverflowFormat(0, keyBase ^ keyMask), c, i, e.length));
    }
  }

  public static JSONObject toJson(boolean onlyActiveKeys) {
    JSONObject json = new JSONObject();
    // Before any key is stored there is no table, and the result is an empty object.
    if (entryTable == null) {
      return json;
    }

    Map<String, JSONObject> levelObjects = new HashMap<>();
    for (RegistryEntry[] entries : entryTable) {
      for (RegistryEntry entry : entries) {
        if (entry != null) {
          ConfigHolder config = entry.config;
          // With onlyActiveKeys, SkipMarker holders are skipped, and later entries in that row are
          // still written.
          if (onlyActiveKeys && config instanceof SkipMarker) {
            continue;
          }
          // There is one top-level object per session name. It is created on first use and reused
          // by later entries.
          JSONObject levelJson =
              levelObjects.computeIfAbsent(
                  entry.session.name,
                  (l) -> {
                    JSONObject obj = new JSONObject();
                    json.put(l, obj);
                    return obj;
                  });

          // Only the owner's first path is used. All segments but the last (suffixSkip 1) become
          // nested objects, and the last one is the key. Segments {"a","b","c"} give object "a",
          // inside it "b", and "c" holds the value.
          String[] paths = config.getOwner().getPath()[0].split(pathSeparator(7, keyBase ^ keyMask));
          JSONObject prev = levelJson;
          String fullPath = entry.session.name;
          for (int i = 0; i < paths.length - suffixSkip; ++i) {
            String path = paths[i];
            // The cache key is the session name and the path up to this segment, so one segment
            // name under two parents or sessions gets separate objects.
            fullPath = fullPath + '\0' + path;
            JSONObject parent = prev;
            prev =
                levelObjects.computeIfAbsent(
                    fullPath,
                    (p) -> {
                      JSONObject obj = new JSONObject();
                      parent.put(path, obj);
                      return obj;
                    });
          }

          String key = paths[paths.length - lengthOffset];
          // A null payload is written as JSONObject.NULL, so the key still appears in the output.
          Object value = entry.payload != null ? entry.payload : JSONObject.NULL;
          prev.put(key, value);
        }
      }
    }

    return json;
  }

  private static void initTables() {
    try {
      keySeed = -6747109060476580883L;
      long l = keySeed ^ 0xc6bfde86953b0904L;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[] {
                    68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                  },
                  StandardCharsets.UTF_8));
      SecretKeyFactory factory =
          SecretKeyFactory.getInstance(new String(new byte[] {'D', 'E', 'S'}, StandardCharsets.UTF_8));
      byte[] bArray = new byte[8];
      bArray[0] = (byte) (l >>> 56);
      for (int i = 1; i < 8; i++) {
        bArray[i] = (byte) (l << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, factory.generateSecret(new DESKeySpec(bArray)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encryptedStrings[0] =
                StringDecoder7.E(
                    "\u053c\u054b\u0575\u055f\u0574\u0562\u0555\u0574\u0581\u055c\u054f\u0582\u0585\u0571\u0547\u0565\u0548\u0580\u0579\u058a\u0581\u058f\u055a\u055f\u0590\u0572\u0553\u0593\u0551\u056e\u055a\u0564\u056d\u0579\u0598\u0558\u0579\u057b\u0575\u059f\u058e\u0581\u0586\u0583\u05a7\u0593\u0581\u059c\u05a9\u057d\u05a7\u0566\u05a1\u059f\u0576\u0577",
                    (byte) 71,
                    69);
            encryptedStrings[1] =
                StringDecoder7.F(
                    "\u0546\u053c\u0553\u0548\u053a\u0580\u055b\u0539\u0579\u0581\u055b\u057d\u0581\u0543\u0569\u0589\u057d\u0576\u0547\u058b\u055b\u056f\u0550\u0582\u0585\u058e\u0587\u0588\u058f\u0566\u0598\u056f",
                    (byte) 71,
                    70);
            encryptedStrings[2] =
                StringDecoder7.C(
                    "\u04d5\u04be\u04d1\u04c0\u04d3\u04e0\u04db\u04d6\u04ca\u04c8\u04bf\u04e1\u0503\u04fa\u04fd\u04c9\u0506\u04f0\u04dd\u04ef\u0514\u04e1\u0513\u04ef\u0508\u050d\u04cf\u0509\u04fc\u0516\u04da\u0517\u0512\u04e4\u04e1\u04f1\u0516\u0522\u0513\u051c\u0516\u050c\u050c\u0528\u052e\u04e9\u04fb\u0521\u0532\u0508\u04ed\u0525\u0537\u052b\u04f5\u04f2\u052f\u0511\u04f3\u0529\u04ff\u0534\u053d\u0522",
                    (byte) 71,
                    67);
            encryptedStrings[3] =
                StringDecoder7.E(
                    "\u053c\u054b\u0575\u055f\u0574\u0562\u0555\u0574\u0581\u055c\u054f\u0582\u0585\u0571\u0547\u0565\u0548\u0580\u0579\u058a\u0581\u058f\u055a\u055f\u0590\u0572\u0553\u0593\u0551\u056e\u055a\u0564\u056d\u0579\u0598\u0558\u0579\u057b\u0575\u059f\u058e\u0581\u0586\u0583\u05a7\u0593\u0581\u059c\u05a9\u057d\u05a7\u0566\u05a1\u059f\u0576\u0577",
                    (byte) 71,
                    69);
            encryptedStrings[4] =
                StringDecoder7.E(
                    "\u0546\u0536\u056f\u055d\u053a\u0541\u0553\u0570\u0582\u0583\u057f\u053e\u0583\u056a\u0560\u057e\u056c\u054d\u0579\u0581\u056b\u058a\u057f\u0565\u0591\u056a\u0573\u0588\u058e\u057a\u0597\u0563",
                    (byte) 71,
                    69);
            encryptedStrings[5] =
                StringDecoder7.C(
                    "\u04cd\u04bd\u04f6\u04e4\u04c1\u04c8\u04da\u04f7\u0509\u050a\u0506\u04ea\u04de\u04e9\u04c7\u0512\u04ee\u0514\u04e0\u04f5\u04ee\u0501\u04f0\u04e8\u04f9\u04ce\u04ee\u04d4\u04ed\u050d\u0516\u050e",
                    (byte) 71,
                    67);
            encryptedStrings[6] =
                StringDecoder7.A(
                    "\u013f\u0162\u0186\u017c\u0183\u0146\u0180\u0180\u0145\u0177\u0182\u018d\u016c\u0194\u0165\u018b\u0169\u0185\u0194\u0172\u0157\u0199\u015b\u0190\u0170\u018c\u0194\u015e\u0174\u018e\u016f\u016d\u0182\u019f\u0199\u01a4\u0183\u0198\u0165\u0176\u0183\u019c\u0167\u0175",
                    (byte) 71,
                    65);
            encryptedStrings[7] =
                StringDecoder7.F(
                    "\u055d\u0556\u053d\u0569\u057d\u057d\u056e\u0578\u055d\u0541\u0541\u054b",
                    (byte) 71,
                    70);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.C(
                    "\u04c3\u04d2\u04fc\u04e6\u04fb\u04e9\u04dc\u04fb\u0508\u04e3\u04d6\u0509\u050c\u04f8\u04ce\u04ec\u04cf\u0507\u0500\u0511\u0508\u0516\u04e1\u04e6\u0517\u04f9\u04da\u051a\u04d8\u04f5\u04e1\u04eb\u04f4\u0500\u051f\u04df\u0500\u0502\u04fc\u0526\u0515\u0508\u0516\u04fa\u0530\u04f9\u0501\u0531\u0514\u0533\u0511\u0523\u04ef\u0500\u04fd\u04fe",
                    (byte) 71,
                    67);
            encryptedStrings[1] =
                StringDecoder7.C(
                    "\u04cd\u04c3\u04da\u04cf\u04c1\u0507\u04e2\u04c0\u0500\u0508\u04e2\u0504\u0508\u04ca\u04f0\u0510\u0504\u04fd\u04ce\u0512\u04e2\u0501\u04ec\u04ea\u04fa\u04ed\u050b\u050b\u0510\u051d\u0517\u04dd\u04f6\u04f3\u04f9\u0517\u04f6\u0504\u0522\u0522\u04eb\u051d\u051b\u04f2",
                    (byte) 71,
                    67);
            encryptedStrings[2] =
                StringDecoder7.E(
                    "\u054e\u0537\u054a\u0539\u054c\u0559\u0554\u054f\u0543\u0541\u0538\u055a\u057c\u0573\u0576\u0542\u057f\u0569\u0556\u0568\u058d\u055a\u058c\u0568\u0581\u0586\u0548\u0582\u0575\u058f\u0553\u0590\u058b\u055d\u055a\u056a\u058f\u059b\u058c\u0595\u058f\u0585\u0585\u05a1\u05a7\u0562\u0574\u059a\u05ab\u0581\u0566\u059e\u05b0\u05a2\u0593\u057d\u05b5\u0587\u0583\u058d\u0598\u0593\u05b7\u056d",
                    (byte) 71,
                    69);
            encryptedStrings[3] =
                StringDecoder7.A(
                    "\u0146\u0155\u017f\u0169\u017e\u016c\u015f\u017e\u018b\u0166\u0159\u018c\u018f\u017b\u0151\u016f\u0152\u018a\u0183\u0194\u018b\u0199\u0164\u0169\u019a\u017c\u015d\u019d\u015b\u0178\u0164\u016e\u0177\u0183\u01a2\u0162\u0183\u0185\u017f\u01a9\u0198\u018b\u0191\u019d\u01a7\u01a5\u0170\u019d\u0190\u0190\u0184\u0199\u0172\u01b9\u0180\u0181",
                    (byte) 71,
                    65);
            encryptedStrings[4] =
                StringDecoder7.A(
                    "\u0150\u0140\u0179\u0167\u0144\u014b\u015d\u017a\u018c\u018d\u0189\u0148\u018d\u0174\u016a\u0188\u0176\u0157\u0183\u018b\u0175\u0191\u0152\u0190\u0199\u015d\u0170\u0182\u0192\u015f\u016e\u0180\u0160\u0163\u017a\u0197\u0199\u017f\u0179\u0187\u01a9\u019d\u0188\u0175",
                    (byte) 71,
                    65);
            encryptedStrings[5] =
                StringDecoder7.E(
                    "\u0546\u0536\u056f\u055d\u053a\u0541\u0553\u0570\u0582\u0583\u057f\u0563\u0557\u0562\u0540\u058b\u0567\u058d\u0559\u056e\u0567\u0572\u054e\u057b\u054a\u0566\u0554\u0594\u056b\u0572\u0551\u0552\u058c\u0572\u055d\u0598\u059f\u0594\u057f\u0572\u055d\u0592\u059c\u056b",
                    (byte) 71,
                    69);
            encryptedStrings[6] =
                StringDecoder7.E(
                    "\u0535\u0558\u057c\u0572\u0579\u053c\u0576\u0576\u053b\u056d\u0578\u0583\u0562\u058a\u055b\u0581\u055f\u057b\u058a\u0568\u054d\u058f\u0551\u0586\u0566\u0582\u058a\u0554\u056a\u0584\u0565\u0563\u058b\u056e\u0576\u059b\u0552\u0580\u057d\u0577\u0575\u055b\u0577\u05a3\u0578\u0560\u0584\u057b\u0585\u05a7\u0564\u0561\u0578\u0579\u0576\u0577",
                    (byte) 71,
                    69);
            encryptedStrings[7] =
                StringDecoder7.E(
                    "\u052e\u0548\u0539\u053c\u057a\u0554\u0581\u0580\u057a\u057d\u0562\u054b",
                    (byte) 71,
                    69);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.E(
                    "\u0547\u0571\u053e\u0535\u0560\u057f\u0581\u055c\u055f\u0571\u0572\u057c\u0560\u0541\u055c\u0587\u055d\u0587\u0581\u0587\u0580\u058a\u056d\u0571\u054a\u0589\u058c\u0551\u0594\u056e\u056c\u0572",
                    (byte) 71,
                    69);
            break;
          case 4:
            encryptedStrings[0] =
                StringDecoder7.D(
                    "\u04f8\u0504\u04e5\u04c1\u0501\u04c7\u0507\u050a\u04e5\u0501\u04bf\u04f7\u04cf\u04d0\u04ee\u0508\u0510\u04fc\u04ec\u0513\u0504\u04d8\u04d2\u0518\u04f9\u0505\u04f2\u0515\u04d1\u051e\u0500\u0520",
                    (byte) 71,
                    68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure while filling the tables is rethrown unchecked, which fails initialization of
      // this class.
      throw sneakyThrow(thrown);
    }
  }

  // Allocates a table row for a key that has none yet.
  private static synchronized void netIndex(RegistryKey key) {
    if (entryTable != null) {
      // Each new key grows the table by growthSize rows and takes the last one. With growthSize
      // and growthDelta both 1, a table of 3 rows becomes 4 and the key gets index 3.
      RegistryEntry[][] tempTable =
          new RegistryEntry[entryTable.length + growthSize][];
      System.arraycopy(entryTable, sourceOffset, tempTable, copyOffset, entryTable.length);
      int newIndex = tempTable.length - growthDelta;
      key.counter = newIndex;
      // The row length is the key's code, which bounds the holder counts this key can store.
      tempTable[newIndex] = new RegistryEntry[key.code];
      entryTable = tempTable;
    } else {
      // The first key ever gets row tableOffsetA (0) in a table of nullTableBase (1) rows.
      key.counter = tableOffsetA;
      RegistryEntry[][] tempTable = new RegistryEntry[nullTableBase][];
      tempTable[rootIndex] = new RegistryEntry[key.code];
      entryTable = tempTable;
    }
  }

  private static Object resolveValue(String[] path, Object defaultValue, ValueResolver l, int o) {
    // Tries the path entries in order. It returns the first resolved value that is non-null and
    // fits the default's type, and the default itself when none does. An Iterable default accepts
    // any non-null value. Example: path {"a","b"} with default Integer 5. If "a" resolves to "x"
    // and "b" to 7, the result is 7. If neither fits, the result is 5.
    if (o >= path.length) {
      return defaultValue;
    }

    Object v = l.resolve(path[o++]);
    if (v != null
        && (defaultValue == null
            || defaultValue instanceof Iterable
            || defaultValue.getClass().isAssignableFrom(v.getClass()))) {
      return v;
    }
    return resolveValue(path, defaultValue, l, o);
  }

  /**
   * Rethrows a checked throwable without declaring it. The return type only lets callers write
   * throw in front of the call.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable x) throws T {
    throw (T) x;
  }

  // Decrypts the stored string at the given index once and caches it; linked by name from c.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // The 8 key bytes are taken from l, most significant first. For example, 0x0102030405060708
    // gives the bytes 1 through 8.
    long l = key ^ 0x74L ^ 0xc6bfde86953b0904L;
    // Each index is decrypted once. Later calls return the cached string.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[] {
                      68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
                    },
                    StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {'D', 'E', 'S'}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.A(
                "\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04dc\u04e0\u04e6\u04df\u04eb\u04df\u04e9\u04e1\u04f6",
                (byte) 75,
                65));
      }

      byte[] bArray = new byte[8];
      bArray[0] = (byte) (l >>> 56);
      for (int i = 1; i < 8; i++) {
        bArray[i] = (byte) (l << i * 8 >>> 56);
      }

      cipher.init(2, factory.generateSecret(new DESKeySpec(bArray)), new IvParameterSpec(new byte[8]));
      // Stored strings are Base64 text, which is decoded, decrypted and read as UTF-8.
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Bootstrap for the string call sites; binds them to a by name.
  private static Object c(MethodHandles.Lookup lookup, String msg, MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(
              ReportSettings.class,
              new String(new byte[] {'a'}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.D(
                      "\u043a\u045c\u045e\u043e\u0462\u0481\u0479\u048f\u047b\u044a\u0488\u047e\u048c\u0486\u044f\u0474\u0496\u0495\u048d\u0493\u048d\u0462",
                      (byte) 31,
                      68),
                  ReportSettings.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.B(
                  "\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0484\u0488\u048e\u0487\u0493\u0487\u0491\u0489\u049e\u0111",
                  (byte) 31,
                  66)
              + msg
              + StringDecoder7.D("\u044c", (byte) 31, 68)
              + type.toString(),
          e);
    }
  }

  /**
   * Each text method links its cell once, then calls the site with (index, key). Cells 0 and 2 to
   * 8 hold call sites, and cell 1 holds the bootstrap handle.
   */
  private static String nullValueText(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Linkage.pass rethrows the throwable unchanged, checked ones included.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrap() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                1, MethodHandles.lookup().findStatic(ReportSettings.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType textType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String unresolvedValueText(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e83", textType()), null);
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

  private static String setOverflowFormat(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e86", textType()), null);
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

  private static String pathSeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", textType()), null);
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

  private static String nullPathText(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", textType()), null);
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

  private static String emptyPathText(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e83", textType()), null);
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

  private static String nullDefaultText(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e86", textType()), null);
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

  private static String getOverflowFormat(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, one cell each.
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // Only the first value stored in a cell is kept. A thread that loses the race gets the
      // winner's value back, so every caller of a cell sees the same handle or the same error.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A failed link is kept as its error and rethrown on every later use, so linking is never
      // retried for that cell.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // The site's target must match the requested type exactly, because callers use invokeExact
        // with (int, long) returning String. A mismatch fails here instead of at the call.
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

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // The bootstrap must take at least two parameters with a Lookup first, otherwise linking
        // fails.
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
      // A LinkageError cause is returned as it is. Otherwise the reflective exception is mapped to
      // the matching linkage error, and IncompatibleClassChangeError is the fallback.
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
      // The cause is the reflective exception's own cause when it has one, else the exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
