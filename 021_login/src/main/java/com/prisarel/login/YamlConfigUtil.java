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

public class YamlConfigUtil {
    private static int siteIntSeed1;
    private static long siteLongSeed1;
    private static int siteIntSeed2;
    private static long siteLongSeed2;
    private static int siteIntSeed3;
    private static long siteLongSeed3;
    private static int siteIntSeed4;
    private static long siteLongSeed4;
    private static long siteLongSeed5;
    private static long siteLongSeed6;
    private static long siteLongSeed7;
    private static long siteLongSeed8;
    private static long siteLongSeed9;

    private static final int encodedCount;
    private static final int decodedCount;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static long cipherKey;
    // Arguments passed to the string call sites and sizes of the string tables
    static {
        siteLongSeed1 = Long.reverse(2577711335910047284L);
        siteLongSeed2 = Long.reverse(2577711335910047284L);
        siteLongSeed3 = Long.reverse(6629298651489370112L);
        siteLongSeed4 = Long.reverse(6629298651489370112L);
        siteLongSeed5 = Long.reverse(2577711335910047284L);
        siteLongSeed6 = Long.reverse(6629298651489370112L);
        siteLongSeed7 = Long.reverse(9207009987399417396L);
        siteLongSeed8 = Long.reverse(6629298651489370112L);
        siteLongSeed9 = Long.reverse(2577711335910047284L);
        siteIntSeed1 = Integer.reverse(Integer.MIN_VALUE);
        siteIntSeed2 = Integer.reverse(1073741824);
        siteIntSeed3 = ((Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << -157) & ~ 0);
        siteIntSeed4 = ((25165824 >>> 183 | 25165824 << -183) & ~ 0);
        decodedCount = Integer.reverse(-1610612736);
        encodedCount = 1073741825 >>> 126 | 1073741825 << -126;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }
    private static final int zeroIndex = (0 >>> 86|0 << -86);
    private static final int messageIndex = (0 << 13|0 >>> -13);

    public static void applyToScalarValues(MappingNode mappingNode, String prefix, BiFunction<String, Node, Node> valueMapper) {
        List<NodeTuple> nodeValue = mappingNode.getValue();
        for (int idx = zeroIndex; idx < nodeValue.size(); idx ++) {
            NodeTuple nodeTuple = nodeValue.get(idx);
            Node key = nodeTuple.getKeyNode();
            if (!(key instanceof ScalarNode)) {
                throw new IllegalStateException(keyTypeMessage(messageIndex, siteLongSeed1 ^ siteLongSeed3)
                        + key.getClass().getCanonicalName() + keyValueMessage(siteIntSeed1, siteLongSeed7) + key);
            }

            ScalarNode scalarNode = (ScalarNode) key;
            String nextPrefix = prefix + (prefix.isEmpty() ? rootPrefix(siteIntSeed2, siteLongSeed5 ^ siteLongSeed8)
                    : childPrefix(siteIntSeed4, siteLongSeed9 ^ siteLongSeed6)) + scalarNode.getValue();

            Node value = nodeTuple.getValueNode();
            if (value instanceof MappingNode) {
                applyToScalarValues((MappingNode) value, nextPrefix, valueMapper);
            } else {
                Node newValue = valueMapper.apply(nextPrefix, value);
                if (newValue != null) {
                    nodeValue.set(idx, new NodeTuple(key, newValue));
                }
            }
        }
    }

    public static Yaml createYaml(boolean processComments) {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setProcessComments(processComments);

        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setProcessComments(processComments);

        Constructor constructor = new Constructor(loaderOptions);
        Representer representer = new Representer(dumperOptions);
        return new Yaml(constructor, representer, dumperOptions, loaderOptions);
    }

    // Bootstrap for the string call sites: links them to the decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(YamlConfigUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 39, 65),
                            YamlConfigUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 39, 69) + name
                    + StringDecoder7.B("", (byte) 39, 66) + type.toString(), e);
        }
    }

    public static MappingNode composeMappingFile(Yaml yaml, File file) {
        try {
            Node node;
            try (FileReader reader = new FileReader(file)) {
                node = yaml.compose(reader);
            }
            if (node instanceof MappingNode) {
                return (MappingNode) node;
            }
            throw new IllegalStateException(documentMessage(siteIntSeed3, siteLongSeed2 ^ siteLongSeed4) + node.getClass().getCanonicalName());
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private static <X extends Throwable> RuntimeException rethrow$(Throwable e) throws X {
        throw (X) e;
    }

    private static String keyTypeMessage(int value, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(value, mask);
        } catch (Throwable t) {
            throw com.prisarel.login.YamlConfigUtil.CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(com.prisarel.login.YamlConfigUtil.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(java.lang.Object.class, parameters);
    }

    // Decrypts and caches an entry of the string table
    private static String a(int cacheIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 58L ^ 0xeb5d309cd1a8546dL;
        if (decodedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 48, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[cacheIndex];
    }

    private static void initEncodedStrings() {
        try {
            long key = cipherKey = 3206095086911464388L;
            key = key ^ 0xeb5d309cd1a8546dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));


            for (int val = 1, nextVal = 0; nextVal < val; nextVal++) {

                switch (nextVal){
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 18, 66);
                        break;

                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 18, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 18, 66);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 18, 70);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 18, 66);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    private static String keyValueMessage(int value, long mask) {
        com.prisarel.login.YamlConfigUtil.CallSiteCache cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(2,
                        com.prisarel.login.YamlConfigUtil.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(value, mask);
        } catch (Throwable thrown) {
            throw com.prisarel.login.YamlConfigUtil.CallSiteCache.pass(thrown);
        }
    }

    private static String rootPrefix(int value, long mask) {
        com.prisarel.login.YamlConfigUtil.CallSiteCache cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(3,
                        com.prisarel.login.YamlConfigUtil.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(value, mask);
        } catch (Throwable thrown) {
            throw com.prisarel.login.YamlConfigUtil.CallSiteCache.pass(thrown);
        }
    }

    private static String childPrefix(int value, long mask) {
        com.prisarel.login.YamlConfigUtil.CallSiteCache cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(4,
                        com.prisarel.login.YamlConfigUtil.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(value, mask);
        } catch (Throwable thrown) {
            throw com.prisarel.login.YamlConfigUtil.CallSiteCache.pass(thrown);
        }
    }

    private static String documentMessage(int i, long l) {
        com.prisarel.login.YamlConfigUtil.CallSiteCache callSiteCache = com.prisarel.login.YamlConfigUtil.CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(5,
                        com.prisarel.login.YamlConfigUtil.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "",
                                decryptType()),
                        null);
            } catch (java.lang.LinkageError linkageError) {
                callSiteCache = com.prisarel.login.YamlConfigUtil.CallSiteCache.keep(5, null, linkageError);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) callSiteCache.get()).getTarget().invokeExact(i,
                    l);
        } catch (java.lang.Throwable throwable) {
            throw com.prisarel.login.YamlConfigUtil.CallSiteCache.pass(throwable);
        }
    }

    // Lazily linked call sites and method handles, one cell each
    private static final class CallSiteCache {
        private final Object value;
        private final LinkageError error;

        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static com.prisarel.login.YamlConfigUtil.CallSiteCache keep(int cell, Object value, LinkageError error) {
            com.prisarel.login.YamlConfigUtil.CallSiteCache created = new com.prisarel.login.YamlConfigUtil.CallSiteCache(value, error);
            com.prisarel.login.YamlConfigUtil.CallSiteCache.cells.compareAndSet(cell, null, created);
            return com.prisarel.login.YamlConfigUtil.CallSiteCache.cells.get(cell);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                } else if (((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    return site;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        private static Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                } else {
                    return MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException checked) {
            if (checked.getCause() instanceof LinkageError) {
                return (LinkageError) checked.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(checked.getMessage());
            if (checked instanceof IllegalAccessException) {
                error = new IllegalAccessError(checked.getMessage());
            }

            if (checked instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(checked.getMessage());
            }

            if (checked instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(checked.getMessage());
            }

            error.initCause(checked.getCause() == null ? checked : checked.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
