/*
 * Loads a YAML file into a SnakeYAML node tree, builds Yaml instances whose loader and dumper
 * agree on comment handling, and rewrites the leaf values of a mapping in place under path-style
 * keys. Error texts and path separators are not literals. Each one comes from a small text method
 * that links a call site to a(int, long) once. That method decrypts an entry of encryptedStrings
 * with a key derived from its long argument and caches the text in decryptedStrings. Linkage keeps
 * the linked sites and any linkage errors in one shared atomic array. The static initializer must
 * size both string arrays before initEncryptedStrings fills encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;
import com.prisarel.login.lib.snakeyaml.nodes.MappingNode;
import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.nodes.NodeTuple;
import com.prisarel.login.lib.snakeyaml.nodes.ScalarNode;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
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
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BiFunction;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class YamlUtil {
    /**
     * Reads the file as UTF-8 and composes a node graph without building Java objects, so the tree
     * can be edited and dumped again. The reader is closed before the type check. A root that is
     * not a mapping, including a null node, raises IllegalStateException whose message ends with
     * the node's class name or "null". Every Throwable, checked I/O failures included, leaves
     * through sneakyThrow unchanged, so callers receive it without a throws clause.
     */
    public static MappingNode loadMappingNode(Yaml yaml, File file) {
        try {
            Node node;
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                node = yaml.compose(reader);
            }

            if (node instanceof MappingNode) {
                return (MappingNode) node;
            }
            // The message prefix is mappingErrorText(4 & -1, ...). mappingErrorMask works out to
            // -1, so the mask leaves index 4 unchanged and selects the fifth encryptedStrings
            // entry.
            throw new IllegalStateException(mappingErrorText(mappingErrorIndex & mappingErrorMask, mappingErrorKey) + (node == null ? null : node.getClass().getCanonicalName()));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The same flag goes to both option objects, and Constructor and Representer are built from
     * those same objects, so loading and dumping treat comments the same way.
     */
    public static Yaml createYaml(boolean processComments) {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setProcessComments(processComments);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setProcessComments(processComments);
        return new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    /**
     * Walks the mapping depth first, building each entry's key from parentKey, a separator and the
     * scalar key text. Callers start with an empty parentKey. Each non-mapping value is offered to
     * valueTransformer, and the tuple is replaced in the mapping's own list.
     */
    public static void transformValues(MappingNode mappingNode, String parentKey, BiFunction<String, Node, Node> valueTransformer) {
        for (ListIterator<NodeTuple> iterator = mappingNode.getValue().listIterator(); iterator.hasNext(); ) {
            NodeTuple nodeTuple = iterator.next();
            Node keyNode = nodeTuple.getKeyNode();
            if (!(keyNode instanceof ScalarNode)) {
                // A mapping or sequence key cannot form a path, so it aborts the walk. The message
                // joins the texts at indices 0 and 1 (keyErrorIndex is 0 and keyDetailIndex is 1,
                // each masked with -1) with the key node's class and string form. Tuples visited
                // before the throw may already be replaced.
                throw new IllegalStateException(keyErrorText(keyErrorIndex & keyErrorMask, keyErrorKey) + keyNode.getClass().getCanonicalName() + keyDetailText(keyDetailIndex & keyDetailMask, keyDetailKey) + keyNode);
            }
            ScalarNode scalarNode = (ScalarNode) keyNode;
            // The separator depends on depth: top-level keys use rootPathText (index 2), deeper
            // keys use nestedPathText (index 3), whose key is first XORed with nestedPathKeyMask.
            // For a root entry a whose value maps b to 1, the transformer sees "" + root text +
            // "a" + nested text + "b".
            String key = parentKey + (parentKey.isEmpty() ? rootPathText(rootPathIndex, rootPathKey) : nestedPathText(nestedPathIndex, nestedPathKey ^ nestedPathKeyMask)) + scalarNode.getValue();
            Node valueNode = nodeTuple.getValueNode();
            // Mapping values are never offered to the transformer, only their leaves, so a whole
            // section cannot be replaced through this method.
            if (valueNode instanceof MappingNode) {
                transformValues((MappingNode) valueNode, key, valueTransformer);
            } else {
                Node transformed = valueTransformer.apply(key, valueNode);
                // A null result keeps the tuple. Otherwise ListIterator.set swaps it in place,
                // keeping the key node and the position, and no element is added or removed during
                // the iteration.
                if (transformed != null) {
                    iterator.set(new NodeTuple(keyNode, transformed));
                }
            }
        }
    }

    /**
     * These fields are set once during class initialization and feed the text methods: each index
     * is either masked or passed as is, and each long key drives the decryption key inside a(int,
     * long).
     */
    private static long mappingErrorKey;
    private static int rootPathIndex;
    private static long keyDetailKey;
    private static int keyDetailIndex;
    private static int keyErrorMask;
    private static long nestedPathKeyMask;
    private static int decryptedCount;
    private static long rootPathKey;
    /**
     * One slot per encryptedStrings entry; a null slot means that text has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int mappingErrorIndex;
    private static long keySeed;
    private static long nestedPathKey;
    private static int keyDetailMask;
    private static long keyErrorKey;
    private static int nestedPathIndex;
    /**
     * Base64 ciphertexts written by initEncryptedStrings and read by a(int, long) at the same
     * index.
     */
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int mappingErrorMask;
    /**
     * Evaluates to 0, since 0 shifted either way stays 0.
     */
    private static int keyErrorIndex = 0 >>> 116 | 0 << ~116 + 1;

    static {
        // Java masks int shift counts to five bits, so -1 >>> 220 is -1 >>> 28 = 15, and -1 <<
        // -220 is -1 << 4 = -16. Then 15 | -16 = -1, and & ~0 keeps -1.
        keyErrorMask = (-1 >>> 220 | -1 << ~220 + 1) & ~0;
        keyErrorKey = Long.reverse(4675590135915995736L);
        // Integer.reverse moves bit 31 to bit 0, giving 1; reversing -1 gives -1.
        keyDetailIndex = Integer.reverse(Integer.MIN_VALUE);
        keyDetailMask = Integer.reverse(-1);
        keyDetailKey = Long.reverse(4675590135915995736L);
        // 65536 >>> 15 = 2 and 65536 << 17 overflows to 0, so rootPathIndex is 2. Likewise 3072
        // >>> 10 = 3 and 3072 << 22 = 0 give nestedPathIndex 3.
        rootPathIndex = 65536 >>> 111 | 65536 << -111;
        rootPathKey = Long.reverse(4675590135915995736L);
        nestedPathIndex = 3072 >>> 170 | 3072 << -170;
        nestedPathKey = Long.reverse(63904117488607832L);
        nestedPathKeyMask = Long.reverse(4611686018427387904L);
        // Bit 29 reversed lands on bit 2, so mappingErrorIndex is 4. -1 >>> 23 = 511 and -1 << 9 =
        // -512 make the mask -1.
        mappingErrorIndex = Integer.reverse(536870912);
        mappingErrorMask = -1 >>> 55 | -1 << -55;
        mappingErrorKey = Long.reverse(4675590135915995736L);
        // 10240 >>> 11 = 5 and 10240 << 21 overflows to 0, so decryptedCount is 5. Reversing bits
        // 31 and 29 of -1610612736 gives bits 0 and 2, so encryptedCount is also 5, covering
        // indices 0 to 4.
        decryptedCount = 10240 >>> 235 | 10240 << -235;
        encryptedCount = Integer.reverse(-1610612736);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings, which must already be allocated.
        initEncryptedStrings();
    }

    /**
     * Derives an 8-byte DESKeySpec key from keySeed and initializes a cipher in decryption mode
     * with a zero IV. It then stores the values returned by the StringDecoder7 calls into
     * encryptedStrings. Any failure is rethrown unchanged through sneakyThrow, which makes
     * initialization of this class fail.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 1893738849235945216L;
            long keyBits = keySeed ^ 0x144e15b1fa155a09L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (28 + 41),
                    (byte) (72 + 11), (byte) (11 + 36), (byte) (3 + 64), 66, (byte) (19 + 48), (byte) (38 + 9),
                    (byte) (74 + 6), (byte) (3 + 72), (byte) (66 + 1), (byte) (80 + 3), (byte) (9 + 44),
                    (byte) (59 + 21), (byte) (54 + 43), (byte) (95 + 5), (byte) (13 + 87), 105, (byte) (81 + 29),
                    (byte) (19 + 84)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (3 + 80)},
                    StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];
            // Big-endian split: byte 0 is the top eight bits, and for j from 1 to 7 shifting left
            // by 8j drops the higher bytes, so >>> 56 leaves byte j. For example,
            // 0x0102030405060708 yields 1, 2, ..., 8.
            seedBytes[0] = (byte) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                seedBytes[j] = (byte) (keyBits << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));

            // switch-based initialization
            int count = 1;
            // Each pass runs one switch case; case 0 fills slots 0 to 4.
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0172\u015b\u014e\u0174\u0151\u013b\u0177\u0156\u016b\u0181\u014d\u015e\u0154\u0162\u0152\u0142\u0141\u0145\u0183\u0158\u0158\u018b\u016e\u014c\u016f\u0149\u0165\u0155\u0173\u0156\u0174\u0153\u016c\u0154\u016b\u015a\u0155\u016b\u015c\u019c\u015c\u0174\u0192\u0169",
                                (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u014d\u0154\u0156\u013c\u0177\u0153\u017b\u017f\u0163\u017d\u0176\u0149",
                                (byte) 65, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u04a7\u04d3\u04e5\u04c1\u04e3\u04d3\u04f0\u04d4\u04d9\u04f0\u04db\u04c0",
                                (byte) 65, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u052f\u0544\u052f\u0536\u056d\u0557\u0575\u056c\u057a\u0579\u0560\u0545",
                                (byte) 65, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u0172\u015b\u014e\u0174\u0151\u013b\u0177\u0156\u016b\u0181\u014d\u017f\u0158\u0170\u0152\u0157\u013c\u0188\u0187\u0175\u0160\u015c\u018c\u0149\u0184\u0169\u0153\u016d\u0196\u018f\u0197\u016e\u0194\u0197\u0197\u0196\u0197\u0155\u0158\u019a\u0196\u019e\u0163\u0169",
                                (byte) 65, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04e9\u04d2\u04c5\u04eb\u04c8\u04b2\u04ee\u04cd\u04e2\u04f8\u04c4\u04d5\u04cb\u04d9\u04c9\u04b9\u04b8\u04bc\u04fa\u04cf\u04cf\u0502\u04e5\u04c3\u04e6\u04c0\u04dc\u04cc\u04ea\u04cd\u04eb\u04ca\u04c3\u0511\u04e7\u04ee\u0502\u04d4\u04d3\u04d6\u04cb\u04d2\u04f3\u04e0",
                                (byte) 65, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u04ee\u04cf\u04cb\u04f1\u04ef\u04e9\u04b1\u04e2\u04b5\u04b0\u04ed\u04c0",
                                (byte) 65, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u0165\u0155\u0164\u013c\u013c\u0174\u016b\u0177\u0180\u0179\u0176\u0149",
                                (byte) 65, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u014d\u0164\u0164\u0151\u014c\u0160\u0170\u0170\u016c\u0183\u0150\u0149",
                                (byte) 65, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u04e9\u04d2\u04c5\u04eb\u04c8\u04b2\u04ee\u04cd\u04e2\u04f8\u04c4\u04f6\u04cf\u04e7\u04c9\u04ce\u04b3\u04ff\u04fe\u04ec\u04d7\u04d3\u0503\u04c0\u04fb\u04e0\u04ca\u04e4\u050d\u0506\u050e\u04e5\u04e6\u050d\u0510\u04eb\u0510\u04e9\u04e3\u0500\u051a\u04d8\u0515\u04e0",
                                (byte) 65, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0549\u0548\u0573\u0552\u0535\u057b\u054c\u0566\u0547\u0559\u0560\u0545",
                                (byte) 65, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0170\u0138\u0146\u0168\u014a\u0131\u0178\u017e\u0183\u0135\u015b\u0145\u015b\u0172\u017a\u015a\u0175\u0184\u0146\u0179\u014d\u0141\u015c\u014b\u018f\u018e\u014c\u0181\u016e\u0177\u0169\u0188",
                                (byte) 65, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the lazily linked call sites; binds them to the decryption method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // findStatic resolves a with the descriptor text from StringDecoder7, and asType
            // adapts it to the requested methodType; every caller here asks for (int, long)String.
            // Returning a MutableCallSite lets Linkage.site check the target type.
            return new MutableCallSite(lookup.findStatic(YamlUtil.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.C("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
                    (byte) 111, 67), YamlUtil.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The failure message includes the requested name and type. c uses name nowhere else,
            // so the differing name strings passed by the text methods only show up here.
            throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08d9\u08d3\u08dc\u08cd\u08d8\u08dd\u08d7\u08cf\u08d4\u08e5\u08c3\u08de\u0559",
                    (byte) 111, 67) + name + StringDecoder7.C("\u053c", (byte) 111, 67) + methodType.toString(), e);
        }
    }

    /**
     * Returns the text at index, decrypting it on first use. The key is key ^ 2 ^ a fixed
     * constant, split into eight big-endian bytes for a DESKeySpec. The cipher decrypts the
     * Base64-decoded entry with a zero IV, and the UTF-8 result is cached so later calls skip the
     * cipher. Decryption failures leave as the declared checked exceptions.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 2L ^ 0x144e15b1fa155a09L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory f;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (28 + 41), (byte) (6 + 77),
                        (byte) (42 + 5), (byte) (42 + 25), (byte) (16 + 50), (byte) (26 + 41), (byte) (33 + 14),
                        (byte) (8 + 72), (byte) (22 + 53), 67, (byte) (37 + 46), (byte) (33 + 20), (byte) (24 + 56),
                        (byte) (45 + 52), (byte) (70 + 30), (byte) (87 + 13), (byte) (62 + 43), (byte) (16 + 94), 103},
                        StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (20 + 63)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException with a
                // decoded message.
                throw new RuntimeException(StringDecoder7.A("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u04a2\u049c\u04a5\u0496\u04a1\u04a6\u04a0\u0498\u049d\u04ae\u048c\u04a7",
                        (byte) 38, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (keyBits << j * 8 >>> 56);
            }
            cipher.init(2, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Casts to T, which the compiler infers as RuntimeException, so any Throwable, checked or not,
     * is rethrown as itself without a throws clause. The return type exists only so callers can
     * write throw sneakyThrow(...); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first call, links cell 0: Linkage.site runs the bootstrap c from bootstrapHandle() with
     * this class's lookup, a name and decryptType(), and keep caches the site or the LinkageError
     * raised. Later calls reuse the cached entry, and a cached error is thrown again by get().
     * invokeExact requires exactly (int, long)String, which the int and long arguments and the
     * String cast supply. Exceptions from a(...) pass through unchanged via Linkage.pass.
     */
    private static String mappingErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the handle to c in cell 1, shared by every text method. A lookup failure is turned
     * into a LinkageError by Linkage.failure and cached, so each later call throws that same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(YamlUtil.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's declared type (Lookup, String, MethodType)Object exactly, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of a, (int, long)String; the text methods' invokeExact calls use exactly these
     * types.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as mappingErrorText, using cell 2; called with index 0 for the first part of the
     * bad-key message.
     */
    private static String keyErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Same scheme using cell 3; called with index 1 for the second part of the bad-key message.
     */
    private static String keyDetailText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Same scheme using cell 4; called with index 2 for the separator before top-level keys.
     */
    private static String rootPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Same scheme using cell 5; called with index 3 for the separator before nested keys.
     */
    private static String nestedPathText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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

    // Caches each linked call site (or the error raised while linking it) once per cell.
    private static final class Linkage {
        /**
         * Cells 0 and 2 to 5 hold the text methods' call sites; cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        /**
         * Callers here set exactly one of value and error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when two threads link at once the first
         * store wins and both return it through the re-read.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every access; linking is not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested type. Errors pass through as they are. Anything
         * else, including the two check failures, is wrapped in BootstrapMethodError, a
         * LinkageError the callers then cache.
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
         * For bootstraps that yield a constant: the bootstrap must take at least two parameters
         * with a Lookup first. Its result goes through an identity handle of the class in
         * arguments[2], so a result of another type fails with ClassCastException, which is then
         * wrapped as BootstrapMethodError.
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
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and any other type becomes IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause, or the exception itself when it
            // has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, letting the text methods pass on whatever
         * invokeExact throws, including a's checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
