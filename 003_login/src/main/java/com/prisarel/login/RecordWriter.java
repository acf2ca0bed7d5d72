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

import lombok.Generated;

public abstract class RecordWriter {

    private static boolean enabled;
    static CommandBinding[][] table;

    private static long seed;

    private static long separatorKey = Long.reverse(2876356422626608740l);
    private static long missingPathKey = Long.reverse(2876356422626608740l);
    private static long emptyPathKey = Long.reverse(-6347015614228167068l);
    private static long emptyPathMask = Long.reverse(Long.MIN_VALUE);
    private static long missingDefaultKey = Long.reverse(-6347015614228167068l);
    private static long missingDefaultMask = Long.reverse(Long.MIN_VALUE);
    private static long readIndexKey = Long.reverse(2876356422626608740l);
    private static long nullValueKey = Long.reverse(2876356422626608740l);
    private static long invalidValueKey = Long.reverse(-6347015614228167068l);
    private static long invalidValueMask = Long.reverse(Long.MIN_VALUE);
    private static long writeIndexKey = Long.reverse(-6347015614228167068l);
    private static long writeIndexMask = Long.reverse(Long.MIN_VALUE);

    private static String[] decodedCache = new String[Integer.reverse(268435456)];
    private static String[] encodedStrings = new String[Integer.reverse(268435456)];

    static {
        loadStrings();
    }

    // Bootstrap for the string call sites: links them to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RecordWriter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04e2\u0504\u0506\u04e6\u050a\u0529\u0521\u0537\u0523\u04f2\u0530\u0526\u0534\u052e\u04f7\u051c\u053e\u053d\u0535\u053b\u0535\u050a",
                    (byte) 87, 68), RecordWriter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u04f4\u04f8\u04fe\u04f7\u0503\u04f7\u0501\u04f9\u050e\u0181",
                    (byte) 87, 65) + name
                    + StringDecoder7.E("\u054d", (byte) 87, 69)
                    + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            seed = 2765571097565550565L;
            long key = seed ^ 0xf55e923d19d08dd3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (40 + 29),
                    (byte) (39 + 44), (byte) (9 + 38), (byte) (58 + 9), (byte) (50 + 16), 67, (byte) (43 + 4),
                    (byte) (59 + 21), (byte) (30 + 45), (byte) (14 + 53), (byte) (38 + 45), (byte) (33 + 20),
                    (byte) (31 + 49), (byte) (90 + 7), (byte) (78 + 22), (byte) (14 + 86), (byte) (68 + 37),
                    (byte) (7 + 103), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0164\u0178\u018c\u0199\u0186\u0191\u0164\u0185\u019b\u0190\u0178\u0172\u01a3\u017b\u0174\u0165\u01a2\u0176\u0170\u017b\u0173\u01ab\u0183\u0167\u01ad\u0181\u0182\u017e\u0189\u0191\u01aa\u017f\u0185\u0192\u01a5\u0189\u01a5\u0196\u01b9\u0199\u0196\u017b\u0197\u01ae\u01b0\u018e\u019f\u01b3\u01b2\u01c2\u01b8\u0187\u019e\u01a3\u0190\u0191",
                                (byte) 79, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0580\u054e\u053c\u055b\u057c\u0579\u0587\u0583\u0585\u0559\u0569\u056b\u057c\u0585\u057c\u055e\u0550\u0580\u0551\u058b\u058e\u058a\u0570\u0583\u0599\u056d\u056f\u059b\u05a0\u0597\u0575\u0573",
                                (byte) 79, 69);
                        encodedStrings[2] = StringDecoder7.A("\u017e\u0161\u0172\u0158\u019a\u0199\u0193\u0186\u0170\u018c\u0179\u0180\u0174\u018e\u0175\u0179\u01a3\u017b\u01a4\u017e\u01aa\u0162\u01ac\u01ae\u01ad\u016f\u017a\u0192\u019d\u0186\u0194\u0182\u0193\u01b3\u01ab\u0181\u0187\u0187\u0174\u0176\u01bd\u0188\u01b9\u01b4\u017a\u01b3\u01ba\u0197\u01c2\u01a2\u0184\u01c2\u01b8\u01b3\u01c4\u0186\u0187\u01a3\u01b0\u01cb\u018a\u01cf\u01a8\u01a6",
                                (byte) 79, 65);
                        encodedStrings[3] = StringDecoder7.C("\u04e9\u04fd\u0511\u051e\u050b\u0516\u04e9\u050a\u0520\u0515\u04fd\u04f7\u0528\u0500\u04f9\u04ea\u0527\u04fb\u04f5\u0500\u04f8\u0530\u0508\u04ec\u0532\u0506\u0507\u0503\u050e\u0516\u052f\u0504\u050a\u0517\u052a\u050e\u052a\u051b\u053e\u051e\u051b\u0500\u051c\u0533\u0535\u0513\u0524\u0538\u0537\u0547\u053d\u050c\u0523\u0528\u0515\u0516",
                                (byte) 79, 67);
                        encodedStrings[4] = StringDecoder7.F("\u053b\u0572\u0565\u0560\u0568\u053f\u055d\u0564\u054b\u054b\u0580\u055a\u057d\u057c\u0568\u056d\u057d\u058c\u0576\u0584\u0564\u0583\u0550\u056b\u058c\u059e\u055a\u0573\u0572\u059b\u058d\u0595",
                                (byte) 79, 70);
                        encodedStrings[5] = StringDecoder7.B("\u014d\u0184\u0177\u0172\u017a\u0151\u016f\u0176\u015d\u015d\u0193\u016b\u015a\u0174\u015a\u01a4\u0186\u019c\u0184\u0182\u0183\u0174\u0199\u018b\u01a7\u01a5\u01a3\u01aa\u0184\u0186\u01b0\u01a6",
                                (byte) 79, 66);
                        encodedStrings[6] = StringDecoder7.B("\u0150\u0188\u0169\u0174\u018c\u0168\u016b\u0187\u0190\u0191\u0160\u0182\u016f\u0183\u015d\u019b\u0163\u0176\u0174\u0171\u015c\u0178\u0176\u0177\u0164\u0189\u0191\u0169\u016c\u016c\u0172\u0175\u01b5\u0197\u01ad\u01b9\u0184\u01ac\u01a4\u0176\u01b6\u0178\u01a0\u0185",
                                (byte) 79, 66);
                        encodedStrings[7] = StringDecoder7.C("\u04d9\u04d4\u0514\u050c\u04d1\u051a\u04da\u0511\u050d\u04df\u051f\u04ea",
                                (byte) 79, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0164\u0178\u018c\u0199\u0186\u0191\u0164\u0185\u019b\u0190\u0178\u0172\u01a3\u017b\u0174\u0165\u01a2\u0176\u0170\u017b\u0173\u01ab\u0183\u0167\u01ad\u0181\u0182\u017e\u0189\u0191\u01aa\u017f\u0185\u0192\u01a5\u0189\u01a5\u0196\u01b9\u0199\u0196\u017b\u0196\u018f\u0199\u017a\u01b3\u01a4\u01bf\u0192\u01be\u019c\u0189\u01c9\u0190\u0191",
                                (byte) 79, 66);
                        encodedStrings[1] = StringDecoder7.A("\u0192\u0160\u014e\u016d\u018e\u018b\u0199\u0195\u0197\u016b\u017b\u017d\u018e\u0197\u018e\u0170\u0162\u0192\u0163\u019d\u01a0\u01a8\u019a\u0185\u0198\u0181\u019c\u0184\u017f\u01ab\u0189\u0193\u0170\u018e\u0176\u0173\u01b5\u0187\u018f\u017a\u01ae\u018f\u018c\u0185",
                                (byte) 79, 65);
                        encodedStrings[2] = StringDecoder7.A("\u017e\u0161\u0172\u0158\u019a\u0199\u0193\u0186\u0170\u018c\u0179\u0180\u0174\u018e\u0175\u0179\u01a3\u017b\u01a4\u017e\u01aa\u0162\u01ac\u01ae\u01ad\u016f\u017a\u0192\u019d\u0186\u0194\u0182\u0193\u01b3\u01ab\u0181\u0187\u0187\u0174\u0176\u01bd\u0188\u01b9\u01b4\u017a\u01b3\u01ba\u0197\u01c2\u01a2\u0184\u01c2\u01b8\u01b7\u01ab\u01ce\u01c2\u01bb\u01ad\u01bc\u01c4\u01c7\u01a3\u0194",
                                (byte) 79, 65);
                        encodedStrings[3] = StringDecoder7.F("\u0552\u0566\u057a\u0587\u0574\u057f\u0552\u0573\u0589\u057e\u0566\u0560\u0591\u0569\u0562\u0553\u0590\u0564\u055e\u0569\u0561\u0599\u0571\u0555\u059b\u056f\u0570\u056c\u0577\u057f\u0598\u056d\u0573\u0580\u0593\u0577\u0593\u0584\u05a7\u0587\u0584\u0569\u0583\u0568\u058b\u057e\u0587\u0573\u0573\u058d\u0590\u05af\u05a1\u05a7\u057e\u057f",
                                (byte) 79, 70);
                        encodedStrings[4] = StringDecoder7.D("\u04d2\u0509\u04fc\u04f7\u04ff\u04d6\u04f4\u04fb\u04e2\u04e2\u0517\u04f1\u0514\u0513\u04ff\u0504\u0514\u0523\u050d\u051b\u04fb\u050d\u04ed\u0505\u04ea\u050e\u04ec\u04fe\u04f6\u0524\u0534\u0515\u0518\u050d\u050f\u0533\u04f5\u0540\u052a\u052f\u0536\u0515\u053b\u050a",
                                (byte) 79, 68);
                        encodedStrings[5] = StringDecoder7.D("\u04d2\u0509\u04fc\u04f7\u04ff\u04d6\u04f4\u04fb\u04e2\u04e2\u0518\u04f0\u04df\u04f9\u04df\u0529\u050b\u0521\u0509\u0507\u0508\u04f9\u051e\u0527\u0510\u04f1\u0535\u051e\u04f2\u050b\u0518\u052e\u052a\u0539\u050c\u051b\u052c\u04f9\u0516\u052f\u0537\u052d\u0537\u050a",
                                (byte) 79, 68);
                        encodedStrings[6] = StringDecoder7.A("\u0150\u0188\u0169\u0174\u018c\u0168\u016b\u0187\u0190\u0191\u0160\u0182\u016f\u0183\u015d\u019b\u0163\u0176\u0174\u0171\u015c\u0178\u0176\u0177\u0164\u0189\u0191\u0169\u016c\u016c\u0172\u0175\u01b3\u01af\u01b8\u01af\u01bb\u019b\u0194\u01b1\u018b\u017f\u019c\u0189\u019e\u01bd\u0180\u0192\u01be\u0196\u0182\u01a7\u01a5\u0193\u0190\u0191",
                                (byte) 79, 65);
                        encodedStrings[7] = StringDecoder7.A("\u014f\u0185\u0170\u0156\u0179\u015a\u0197\u017d\u0191\u0199\u019e\u0165",
                                (byte) 79, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0504\u0516\u0507\u04fd\u0513\u04d7\u04e9\u04de\u0504\u04df\u050e\u04ff\u0507\u0518\u04fa\u04ea\u0524\u04e7\u04f9\u0500\u04fa\u051e\u04f5\u04f6",
                                (byte) 79, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u0196\u0194\u0163\u0159\u0194\u0163\u019b\u0153\u0179\u0190\u0177\u017b\u0181\u0161\u0160\u0157\u0176\u017f\u0160\u0189\u018a\u0169\u0178\u019f\u019e\u0184\u0188\u016a\u018b\u018f\u01a8\u01a0",
                                (byte) 79, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ErrorLogger.setEnabled(enabled);
        RecordWriter.enabled = enabled;
    }

    // Decrypts and caches the string at the given index; linked by name from the call sites
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 1L ^ 0xf55e923d19d08dd3L;
        if (decodedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83, (byte) (27 + 20),
                        (byte) (32 + 35), (byte) (35 + 31), (byte) (46 + 21), (byte) (19 + 28), (byte) (71 + 9),
                        (byte) (22 + 53), (byte) (18 + 49), (byte) (67 + 16), (byte) (39 + 14), (byte) (6 + 74),
                        (byte) (82 + 15), (byte) (60 + 40), (byte) (5 + 95), (byte) (96 + 9), (byte) (91 + 19),
                        (byte) (9 + 94)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (26 + 43), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u0806\u080a\u0810\u0809\u0815\u0809\u0813\u080b\u0820",
                        (byte) 46, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (int) (key << i1 * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    private static synchronized void expandTable(EntryHolder holder) {
        if (table != null) {
            CommandBinding[][] table2 = table;

            CommandBinding[][] temp = new CommandBinding[table2.length + 1][];
            System.arraycopy(table2, 0, temp, 0, table2.length);

            int id = temp.length - 1;
            holder.state = id;
            temp[id] = new CommandBinding[holder.id]; // inizializza il nuovo array
            table = temp;
        } else {
            // inizializza la tabella
            holder.state = 0;
            CommandBinding[][] temp = new CommandBinding[1][];
            temp[0] = new CommandBinding[holder.id];
            table = temp;
        }
    }

    @Nullable
    public static Object get(ValueAccessor2 valueAccessor, EntryHolder holder) {
        int id = holder.state;

        if (id == -1) {
            return null;
        }

        CommandBinding[] args = table[id];
        int arg = valueAccessor.getPriority();

        if (arg < args.length) {
            CommandBinding stored = args[arg];
            return stored != null ? stored.value : null;
        } else {
            throw new ArrayIndexOutOfBoundsException(String.format(linkString4(0, readIndexKey), valueAccessor, arg, args.length));
        }
    }

    public static void set(ValueAccessor2 valueAccessor, EntryHolder holder, Object value) {
        store(valueAccessor, holder, value, true);
    }

    public static void setValue(ValueAccessor2 valueAccessor, Object value) {
        store(valueAccessor, valueAccessor.getKey(), value, true);
    }

    public static void setPath(ValueAccessor2 valueAccessor, EntryHolder holder, ConfigSource source, boolean parseStrings) {
        String[] path = valueAccessor.getValueType().getPaths();
        if (path == null) {
            throw new IllegalArgumentException(linkString1(4, missingPathKey));
        } else if (path.length == 0) {
            throw new IllegalArgumentException(linkString2(5, emptyPathKey ^ emptyPathMask));
        }
        Object defaultValue = valueAccessor.getDefaultValue();
        if (defaultValue == null) {
            throw new IllegalArgumentException(linkString3(6, missingDefaultKey ^ missingDefaultMask) + valueAccessor);
        }
        Object obj = resolvePath(path, defaultValue, source, 0);
        store(valueAccessor, holder, obj, parseStrings);
    }

    private static Object resolvePath(String[] paths, Object def, ConfigSource source, int pathIndex) {
        if (pathIndex >= paths.length) {
            return def;
        }
        Object obj = source.get(paths[pathIndex++]);
        if (obj != null && (def == null || def instanceof Iterable || def.getClass().isAssignableFrom(obj.getClass()))) {
            return obj;
        } else {
            return resolvePath(paths, def, source, pathIndex);
        }
    }

    public static void setAll(ValueAccessor2[] accessors, EntryHolder holder, ConfigSource source) {
        for (ValueAccessor2 accessor : accessors) {
            setPath(accessor, holder, source, true);
        }
    }

    public static void store(ValueAccessor2 accessor, EntryHolder holder, Object value, boolean parseStrings) {
        if (holder.state == -1) {
            expandTable(holder);
        }
        if (value == null) {
            throw new IllegalArgumentException(linkString5(1, nullValueKey));
        }
        value = accessor.withDefault(accessor, value);
        if (value == null) {
            throw new IllegalArgumentException(linkString6(2, invalidValueKey ^ invalidValueMask));
        }
        if (parseStrings) {
            if (value instanceof String) {
                value = TextCodec.convert((String) value);
            } else if (value instanceof List) {
                List<Object> list = new ArrayList<>((List<?>) value);
                if (!list.isEmpty()) {
                    list.replaceAll(o -> o instanceof String ? TextCodec.convert((String) o) : o);
                }
                value = AccountListFactory.create(list);
            }
        }
        CommandBinding[] args = table[holder.state];
        int arg = accessor.getPriority();
        if (arg < args.length) {
            args[arg] = new CommandBinding(accessor, holder, value);
        } else {
            throw new ArrayIndexOutOfBoundsException(String.format(linkString7(3, writeIndexKey ^ writeIndexMask), accessor, arg, args.length));
        }
    }

    public static JSONObject toJson(boolean legacyOnly) {
        JSONObject json = new JSONObject();
        if (table == null) {
            return json;
        }

        Map<String, JSONObject> map = new HashMap<>();
        CommandBinding[][] ordArr = table;
        for (int a = 0, len = ordArr.length; a < len; a++) {
            CommandBinding[] subArray = ordArr[a];
            for (int b = 0, subLen = subArray.length; b < subLen; b++) {
                CommandBinding stored = subArray[b];
                if (stored != null) {
                    ValueAccessor2 accessor = stored.accessor;
                    if (legacyOnly && accessor instanceof StringDecoder14) {
                        continue;
                    }
                    String name = stored.holder.name;
                    JSONObject jsonObject = map.computeIfAbsent(name, s -> {
                        JSONObject obj = new JSONObject();
                        json.put(name, obj);
                        return obj;
                    });
                    String[] split = accessor.getValueType().getPaths()[0].split(linkString0(7, separatorKey));
                    String key = name;
                    for (int i = 0; i < split.length - 1; i++) {
                        JSONObject parent = jsonObject;
                        int index = i;
                        key = key + '\0' + split[i];
                        jsonObject = map.computeIfAbsent(key, s -> {
                            JSONObject obj = new JSONObject();
                            parent.put(split[index], obj);
                            return obj;
                        });
                    }
                    jsonObject.put(split[split.length - 1], stored.value != null ? stored.value : JSONObject.NULL);
                }
            }
        }
        return json;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                MethodHandle value = MethodHandles.lookup().findStatic(RecordWriter.class, "c", bootstrapType());
                entry = CallSiteCache.keep(1, value, null);
            } catch (ReflectiveOperationException error) {
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) entry.get();
    }

    private static MethodType bootstrapType() {
        Class<?> arg1 = MethodHandles.Lookup.class;
        Class<?> arg2 = String.class;
        Class<?> arg3 = MethodType.class;
        Class<?>[] array = new Class<?>[]{arg1, arg2, arg3};
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkString1(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkString2(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkString3(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkString4(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkString5(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkString6(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String linkString7(int arg1, long arg2) {
        CallSiteCache entry = CallSiteCache.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
