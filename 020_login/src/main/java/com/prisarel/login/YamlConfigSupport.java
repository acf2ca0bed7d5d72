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

/**
 * YAML helpers: building a Yaml instance, reading a file's root mapping and
 * walking its scalar entries by their dotted path.
 */
public class YamlConfigSupport {
    private static long nonScalarKeySeed;
    private static int nonScalarKeyIndex;
    private static int nestedPathIndex;
    private static int nonMappingRootIndex;
    private static int nestedPathIndexMask;
    private static int rootPathIndexMask;
    private static long nonScalarKeyDetailSeed;
    private static String[] encryptedTable;
    private static int nonScalarKeyDetailIndex;
    private static long cipherKey;
    private static int cacheSize;
    private static String[] decryptedCache;
    private static long rootPathSeed;
    private static long nestedPathSeed;
    private static int tableSize;
    private static long nonMappingRootSeed;
    private static int startIndex = Integer.reverse(0);
    private static long nonScalarKeyMask;
    private static int rootPathIndex;
    private static long nonMappingRootMask;

    static {
        nonScalarKeyIndex = Integer.reverse(0);
        nonScalarKeySeed = Long.reverse(2367016109596893757L);
        nonScalarKeyMask = Long.reverse(5332261958806667264L);
        nonScalarKeyDetailIndex = Integer.reverse(Integer.MIN_VALUE);
        nonScalarKeyDetailSeed = Long.reverse(7699278068403561021L);
        rootPathIndex = (2097152 >>> 84 | 2097152 << ~84 + 1) & ~0;
        rootPathIndexMask = (-1 >>> 102 | -1 << ~102 + 1) & ~0;
        rootPathSeed = Long.reverse(7699278068403561021L);
        nestedPathIndex = Integer.reverse(-1073741824);
        nestedPathIndexMask = (-1 >>> 40 | -1 << ~40 + 1) & ~0;
        nestedPathSeed = Long.reverse(7699278068403561021L);
        nonMappingRootIndex = Integer.reverse(536870912);
        nonMappingRootSeed = Long.reverse(2367016109596893757L);
        nonMappingRootMask = Long.reverse(5332261958806667264L);
        cacheSize = 40 >>> 3 | 40 << ~3 + 1;
        tableSize = 655360 >>> 113 | 655360 << -113;
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initEncryptedTable();
    }

    public static void walkMappingNodes(MappingNode node, String parentKey, BiFunction<String, Node, Node> updater) {
        List<NodeTuple> tuples = node.getValue();
        for (int i = startIndex; i < tuples.size(); i++) {
            NodeTuple tuple = tuples.get(i);
            Node keyNode = tuple.getKeyNode();
            if (!(keyNode instanceof ScalarNode)) {
                throw new IllegalStateException(nonScalarKeyText(nonScalarKeyIndex, nonScalarKeySeed ^ nonScalarKeyMask) + keyNode
                        .getClass().getCanonicalName() + nonScalarKeyDetailText(nonScalarKeyDetailIndex, nonScalarKeyDetailSeed) + keyNode);
            }
            ScalarNode scalarNode = (ScalarNode) keyNode;
            String entry = parentKey + (parentKey.isEmpty() ? rootPathText(rootPathIndex & rootPathIndexMask, rootPathSeed)
                    : nestedPathText(nestedPathIndex & nestedPathIndexMask, nestedPathSeed)) + scalarNode.getValue();
            Node value = tuple.getValueNode();
            if (value instanceof MappingNode) {
                walkMappingNodes((MappingNode) value, entry, updater);
            } else {
                Node newValue = updater.apply(entry, value);
                if (newValue != null) {
                    tuple = new NodeTuple(keyNode, newValue);
                    tuples.set(i, tuple);
                }
            }
        }
    }

    // Resolved by name through the call-site bootstrap, not called directly.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = seed ^ 0x52L ^ 0x2a6b103492e7a5c1L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedTable() {
        try {
            cipherKey = -4880102738820949244L;
            int switchCounter = 0;
            long key = cipherKey ^ 0x2a6b103492e7a5c1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (; switchCounter < 1; switchCounter++)
                switch (switchCounter) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[4] = StringDecoder7.D("", (byte) 41, 68);
                        break;

                    case 1:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedTable[1] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedTable[2] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedTable[3] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 41, 70);
                        break;

                    case 2:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 41, 68);
                        break;

                    case 4:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 41, 69);
                        break;

                    default:
                        break;
                }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Yaml createYaml(boolean processComments) {
        LoaderOptions yamlLoaderOptions = new LoaderOptions();
        yamlLoaderOptions.setProcessComments(processComments);

        DumperOptions yamlDumperOptions = new DumperOptions();
        yamlDumperOptions.setProcessComments(processComments);

        return new Yaml(new Constructor(yamlLoaderOptions), new Representer(yamlDumperOptions), yamlDumperOptions, yamlLoaderOptions);
    }

    public static MappingNode composeMappingNode(Yaml yaml, File file) {
        try {
            Node node;
            try (FileReader reader = new FileReader(file)) {
                node = yaml.compose(reader);
            }
            if (!(node instanceof MappingNode)) { // can be null
                throw new IllegalStateException(nonMappingRootText(nonMappingRootIndex, nonMappingRootSeed ^ nonMappingRootMask)
                        + (node == null ? null : node.getClass().getCanonicalName()));
            }
            return (MappingNode) node;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            YamlConfigSupport.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 6, 67), YamlConfigSupport.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 6, 66) + name + StringDecoder7.D("", (byte) 6, 68) + type.toString(), e);
        }
    }

    private static String nonScalarKeyText(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(YamlConfigSupport.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nonScalarKeyDetailText(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String rootPathText(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String nestedPathText(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String nonMappingRootText(final int index, final long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments((Object[]) arguments);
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

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments((Object[]) arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
