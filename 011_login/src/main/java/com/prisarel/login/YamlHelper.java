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
import java.io.FileReader;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BiFunction;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class YamlHelper {

    private static int cacheSizeA;
    private static int cacheSizeB;
    private static String[] encodedValues;
    private static String[] decodedCache;

    private static long keySeed;

    private static int startOffset;
    private static int startIndex;

    private static long keyMaskA, keyMaskB, keyMaskC, keyMaskD, keyMaskE, keyMaskF, keyMaskG;
    private static int intMaskA, intMaskB, intMaskC, intMaskD, intMaskE, intMaskF, intMaskG;

    static {
        // These fold to small constants. intMaskC is 1, intMaskE is 2, intMaskG is 3 and intMaskB
        // is 4, while intMaskA, intMaskD and intMaskF are all -1. So the ANDs at the decodeSite
        // calls pass entry indexes 1 to 4, and startOffset passes 0.
        intMaskF = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
        intMaskE = Integer.reverse(1073741824);
        intMaskD = -1 >>> 10 | -1 << -10;
        intMaskC = Integer.reverse(Integer.MIN_VALUE);
        intMaskB = (16 >>> 98 | 16 << ~98 + 1) & ~0;
        intMaskA = Integer.reverse(-1);
        intMaskG = (192 >>> 166 | 192 << ~166 + 1) & ~0;
        startIndex = Integer.reverse(0);
        startOffset = 0 >>> 74 | 0 << ~74 + 1;
        // Reversing 0xA0000000 moves bits 31 and 29 to bits 0 and 2, which gives 5. Both arrays
        // must hold indexes 0 to 4.
        cacheSizeA = Integer.reverse(-1610612736);
        cacheSizeB = Integer.reverse(-1610612736);
        decodedCache = new String[cacheSizeA];
        encodedValues = new String[cacheSizeB];
        keyMaskC = Long.reverse(8937196333124294254L);
        keyMaskB = Long.reverse(2738188573441261568L);
        keyMaskE = Long.reverse(6487238135834744430L);
        keyMaskD = Long.reverse(6487238135834744430L);
        keyMaskG = Long.reverse(6487238135834744430L);
        keyMaskF = Long.reverse(8937196333124294254L);
        keyMaskA = Long.reverse(2738188573441261568L);
        // This must run last because it writes into encodedValues, which has to be allocated above
        // first.
        initEncodedValues();
    }

    // Looked up by name from the call-site bootstrap; decrypts one entry and caches it.
    private static String a(int index, long keyMix) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = keyMix ^ 0x64L ^ 0x364745e89f14c00bL;
        // Once an entry is cached, later calls return it without using keyMix. Only the first call
        // for an index decides the text.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (40 + 29),
                        (byte) (19 + 64), (byte) (45 + 2), (byte) (13 + 54), (byte) (27 + 39), (byte) (35 + 32),
                        (byte) (27 + 20), (byte) (54 + 26), (byte) (14 + 61), (byte) (26 + 41), (byte) (81 + 2),
                        (byte) (34 + 19), 80, (byte) (51 + 46), (byte) (52 + 48), (byte) (91 + 9), 105,
                        (byte) (37 + 73), (byte) (13 + 90)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception var7) {
                // This is reached only if the cipher or key factory cannot be obtained.
                throw new RuntimeException(StringDecoder7.E("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08bb\u08ea\u08b5\u08e7\u08e4\u08dd\u08da\u08e1\u08e5\u08e3\u08e2\u08f3\u08de\u08ed\u08e8", (byte) 83, 69));
            }
            // The key bytes are taken most significant byte first. For example, 0x0102030405060708
            // gives the bytes 01 02 03 04 05 06 07 08. Each left shift drops the bytes already
            // taken, and >>> 56 keeps the next one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (effectiveKey >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (effectiveKey << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is fixed, so the same entry and key always
            // give the same text. A different keyMix makes doFinal throw or return other text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
            decodedCache[index] = decrypted;
        }
        return decodedCache[index];
    }

    /**
     * Setting the same flag on loader and dumper means comments are either both read and written,
     * or neither.
     */
    public static Yaml createYaml(boolean enableComments) {
        LoaderOptions loader = new LoaderOptions();
        loader.setProcessComments(enableComments);
        DumperOptions dumper = new DumperOptions();
        dumper.setProcessComments(enableComments);
        return new Yaml(new Constructor(loader), new Representer(dumper), dumper, loader);
    }

    /**
     * Walks a mapping depth first. Each non-mapping value is handed to transformer together with
     * its joined key path. Nested mappings are recursed into and are never passed to transformer
     * themselves. Any key that is not a scalar throws IllegalStateException. The node is changed
     * in place.
     */
    public static void transformScalars(MappingNode node, String currentPath, BiFunction<String, Node, Node> transformer) {
        List<NodeTuple> tuples = node.getValue();
        for (int i = startIndex; i < tuples.size(); i++) {
            NodeTuple tuple = tuples.get(i);
            Node keyNode = tuple.getKeyNode();
            if (!(keyNode instanceof ScalarNode)) {
                throw new IllegalStateException(decodeSite0(startOffset, keyMaskC ^ keyMaskB) + keyNode.getClass().getCanonicalName() + decodeSite1(intMaskC & intMaskD, keyMaskD) + keyNode);
            }
            ScalarNode keyScalar = (ScalarNode) keyNode;
            // An empty currentPath marks the top level, which gets a different joiner than the one
            // used between nested keys.
            String joined = currentPath + (currentPath.isEmpty() ? decodeSite2(intMaskE & intMaskF, keyMaskE) : decodeSite3(intMaskG, keyMaskF ^ keyMaskA)) + keyScalar.getValue();
            Node valueNode = tuple.getValueNode();
            if (valueNode instanceof MappingNode) {
                transformScalars((MappingNode) valueNode, joined, transformer);
                continue;
            }
            Node result = transformer.apply(joined, valueNode);
            // A null result keeps the original value. A non-null result replaces it under the same
            // key node.
            if (result != null) {
                // Replacing by index keeps the list size unchanged, so the index loop stays valid.
                tuples.set(i, new NodeTuple(keyNode, result));
            }
        }
    }

    /**
     * The root of the composed document must be a mapping. Every failure, IOException included,
     * leaves unchecked through rethrowUnchecked after the reader is closed.
     */
    public static MappingNode loadMappingNode(Yaml yaml, File file) {
        try (FileReader reader = new FileReader(file)) {
            Node root = yaml.compose(reader);
            if (!(root instanceof MappingNode)) {
                throw new IllegalStateException(decodeSite4(intMaskB & intMaskA, keyMaskG) + root.getClass().getCanonicalName());
            }
            return (MappingNode) root;
        } catch (Throwable var6) {
            // The throw keyword only tells the compiler this path ends. rethrowUnchecked never
            // returns.
            throw rethrowUnchecked(var6);
        }
    }

    // Call-site bootstrap, looked up by name in bootstrapHandle().
    private static Object c(MethodHandles.Lookup caller, String name, MethodType callSiteType) {
        // Wraps a in a MutableCallSite adapted to the requested type. The name and type appear
        // only in the failure message.
        try {
            return new MutableCallSite(caller.findStatic(YamlHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552", (byte) 111, 68), YamlHelper.class.getClassLoader())).asType(callSiteType));
        } catch (Exception var4) {
            throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08ae\u08dd\u08a8\u08da\u08d7\u08d0\u08cd\u08d4\u08d8\u08d6\u08d5\u08e6\u08d1\u08e0\u08db\u055c", (byte) 111, 68) + name + StringDecoder7.A("\u0197", (byte) 111, 65) + callSiteType.toString(), var4);
        }
    }

    private static void initEncodedValues() {
        try {
            keySeed = 8532126451446767678L;
            long effectiveKey = keySeed ^ 0x364745e89f14c00bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (46 + 23), 83,
                    (byte) (14 + 33), (byte) (52 + 15), (byte) (43 + 23), (byte) (12 + 55), (byte) (13 + 34),
                    (byte) (27 + 53), (byte) (21 + 54), (byte) (61 + 6), (byte) (9 + 74), (byte) (27 + 26),
                    (byte) (16 + 64), (byte) (92 + 5), 100, (byte) (42 + 58), (byte) (12 + 93), (byte) (65 + 45),
                    (byte) (7 + 96)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (54 + 15),
                    (byte) (47 + 36)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (effectiveKey >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (effectiveKey << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int block = 0; block < 1; block++) {
                switch (block) {
                    case 0:
                        encodedValues[0] = StringDecoder7.D("\u0507\u04f1\u0501\u04fc\u04f4\u0510\u04f0\u0533\u050a\u0502\u04f6\u0503\u053a\u052d\u051d\u0519\u0538\u053c\u053c\u052f\u051d\u0510\u0525\u0541\u0531\u0541\u0516\u0504\u050c\u0522\u0536\u050f\u050a\u051d\u053c\u053d\u053d\u0521\u052b\u054b\u0517\u0538\u0558\u051f", (byte) 86, 68);
                        encodedValues[1] = StringDecoder7.E("\u0543\u057e\u0568\u058a\u0559\u0560\u0588\u0582\u058b\u0573\u0571\u055a", (byte) 86, 69);
                        encodedValues[2] = StringDecoder7.C("\u0526\u0500\u04e8\u051b\u052c\u0526\u0514\u04f5\u0501\u04f0\u0538\u04ff", (byte) 86, 67);
                        encodedValues[3] = StringDecoder7.A("\u0161\u0199\u0170\u01a3\u0187\u0184\u01ab\u015d\u018b\u0181\u0169\u0173", (byte) 86, 65);
                        encodedValues[4] = StringDecoder7.E("\u0562\u054c\u055c\u0557\u054f\u056b\u054b\u058e\u0565\u055d\u0553\u0593\u056e\u0561\u0579\u056b\u0554\u0574\u0554\u059c\u0589\u056c\u0592\u0572\u059a\u05a4\u0590\u056e\u05a8\u0593\u0563\u057b\u0575\u0579\u05a2\u057b\u059a\u0583\u0581\u05a4\u0580\u0593\u05a3\u057a", (byte) 86, 69);
                        break;
                    case 1:
                        encodedValues[0] = StringDecoder7.F("\u0562\u054c\u055c\u0557\u054f\u056b\u054b\u058e\u0565\u055d\u0551\u055e\u0595\u0588\u0578\u0574\u0593\u0597\u0597\u058a\u0578\u056b\u0580\u059c\u058c\u059c\u0571\u055f\u0567\u057d\u0591\u056a\u0595\u05ab\u0586\u0566\u0561\u056c\u0567\u058f\u057f\u056e\u059f\u057a", (byte) 86, 70);
                        encodedValues[1] = StringDecoder7.B("\u019b\u0184\u017d\u0160\u019f\u0183\u0164\u0161\u015e\u019b\u0165\u0173", (byte) 86, 66);
                        encodedValues[2] = StringDecoder7.E("\u057a\u057a\u0567\u0559\u055c\u0581\u0589\u057f\u054b\u0553\u057f\u055a", (byte) 86, 69);
                        encodedValues[3] = StringDecoder7.C("\u0527\u0504\u051a\u04ea\u052d\u0532\u0528\u0515\u0529\u0535\u0512\u04ff", (byte) 86, 67);
                        encodedValues[4] = StringDecoder7.B("\u017b\u0165\u0175\u0170\u0168\u0184\u0164\u01a7\u017e\u0176\u016c\u01ac\u0187\u017a\u0192\u0184\u016d\u018d\u016d\u01b5\u01a2\u0185\u01ab\u018b\u01b3\u01bd\u01a9\u0187\u01c1\u01ac\u017c\u0194\u0197\u01bf\u01b5\u01bd\u01c6\u0180\u019b\u0187\u01a7\u01c1\u01b8\u0193", (byte) 86, 66);
                        break;
                    case 2:
                        encodedValues[0] = StringDecoder7.F("\u0559\u0568\u0545\u0565\u0584\u055c\u0580\u057d\u058d\u054f\u0571\u0572\u0564\u0558\u056c\u0591\u0588\u058d\u055b\u0555\u0589\u0578\u0565\u0566", (byte) 86, 70);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedValues[0] = StringDecoder7.B("\u01a5\u01a5\u016f\u0179\u0167\u0166\u01a5\u019e\u016b\u01a4\u01a7\u016c\u0184\u019e\u01a6\u0171\u0181\u01ab\u0168\u01ac\u0189\u01a7\u017e\u017f", (byte) 86, 66);
                }
            }
        } catch (Throwable var5) {
            throw rethrowUnchecked(var5);
        }
    }

    /**
     * Erasure turns the cast to T into a no-op. A checked exception therefore leaves unwrapped and
     * undeclared. The return type exists only so callers can write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw ((T) exception);
    }

    /**
     * Links call-site slot 0 on first use, then calls a(mix, keyMix) through it. invokeExact needs
     * the exact (int, long) String type that decodeSiteType builds.
     */
    private static String decodeSite0(int mix, long keyMix) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep stores only the first result for a slot. A thread that loses the race gets
                // the winner's site.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()), null);
            } catch (LinkageError var5) {
                // A linkage failure is cached as well, so every later call rethrows that same
                // error instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, var5);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(mix, keyMix);
        } catch (Throwable var6) {
            throw CallSiteLinkage.pass(var6);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle, which all five decodeSite methods share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(YamlHelper.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException var2) {
                // Reflective failures are converted to a LinkageError so they can be cached like
                // the other failures.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(var2));
            } catch (LinkageError var3) {
                linkage = CallSiteLinkage.keep(1, null, var3);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static String decodeSite1(int mix, long keyMix) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeSiteType()), null);
            } catch (LinkageError var5) {
                linkage = CallSiteLinkage.keep(2, null, var5);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(mix, keyMix);
        } catch (Throwable var6) {
            throw CallSiteLinkage.pass(var6);
        }
    }

    private static String decodeSite2(int mix, long keyMix) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeSiteType()), null);
            } catch (LinkageError var5) {
                linkage = CallSiteLinkage.keep(3, null, var5);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(mix, keyMix);
        } catch (Throwable var6) {
            throw CallSiteLinkage.pass(var6);
        }
    }

    private static String decodeSite3(int mix, long keyMix) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeSiteType()), null);
            } catch (LinkageError var5) {
                linkage = CallSiteLinkage.keep(4, null, var5);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(mix, keyMix);
        } catch (Throwable var6) {
            throw CallSiteLinkage.pass(var6);
        }
    }

    private static String decodeSite4(int mix, long keyMix) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()), null);
            } catch (LinkageError var5) {
                linkage = CallSiteLinkage.keep(5, null, var5);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(mix, keyMix);
        } catch (Throwable var6) {
            throw CallSiteLinkage.pass(var6);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * There are six slots: 1 for the bootstrap handle, and 0 and 2 to 5 for the call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null lets the first writer win. The returned cell may differ from
            // the one just built.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // The stored error is the same instance on every call and is rethrown each time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A site with a different target type is
                // rejected here rather than failing later at invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error var3) {
                throw var3;
            } catch (Throwable var4) {
                throw new BootstrapMethodError(var4);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. Its result
                // must be an instance of the Class in args[2], or the identity call throws.
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error var3) {
                throw var3;
            } catch (Throwable var4) {
                throw new BootstrapMethodError(var4);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            // A LinkageError cause is returned as is. Otherwise the later checks override the
            // earlier ones, and IncompatibleClassChangeError is the default.
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            // The cause is the underlying cause when there is one, and the reflective exception
            // otherwise.
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        /**
         * Uses the same erasure trick as rethrowUnchecked to throw any throwable unchecked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw ((T) throwable);
        }
    }
}
