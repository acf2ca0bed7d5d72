/*
 * Loads a YAML file into a SnakeYAML node tree and rewrites the values of a mapping by walking it
 * recursively, handing each non-mapping value to a caller-supplied function together with the path
 * of keys that leads to it. Error message text and the separators placed between path segments
 * come from a per-class string table. Each text is fetched through a lazily linked call site whose
 * target is method a, which decrypts a Base64 DES ciphertext on first use and caches the
 * plaintext. The static initializer must run before any lookup, because it sizes both string
 * arrays and fills the ciphertext table. Linkage results, failures included, are cached once per
 * slot in an AtomicReferenceArray, so later calls reuse them.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class YamlConfigHelper {

    /**
     * Plaintext cache indexed by string id; a null entry means that id has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts indexed by string id, filled once by initStringTable during static
     * initialization.
     */
    private static String[] encryptedStrings;

    /**
     * First tuple index visited by replaceScalarValues; Integer.reverse(0) is 0, so every tuple is
     * visited.
     */
    private static int mappingStartIndex;
    private static long desKeySeed;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long keyLongA;
    private static long keyLongB;
    private static int keyIntE;
    private static int keyIntF;
    private static long keyLongG;
    private static int keyIntH;
    private static long keyLongJ;
    private static int keyIntK;
    private static int keyIntL;
    private static long keyLongM;
    private static int keyIntN;
    private static long keyLongO;

    /**
     * Passed as the int argument of decodeSite1; reversing 0 leaves 0.
     */
    private static int defaultFlags;
    static {
        mappingStartIndex = Integer.reverse(0);
        // Integer.reverse moves the set bits to the low end, so these sizes come out small enough
        // to hold the indexes 0 through 4 that initStringTable writes.
        decryptedStringCount = Integer.reverse(-1610612736);
        encryptedStringCount = Integer.reverse(-1610612736);
        keyLongA = Long.reverse(-8090584852248167578L);
        keyLongB = Long.reverse(7617970648020122470L);
        // A rotate right by 9: 512 >>> 9 is 1, and the left shift by 23 pushes bit 9 past bit 31,
        // giving 0, so keyIntE is 1; AND-ed with keyIntF, which is reverse(-1) = -1, it stays 1.
        keyIntE = 512 >>> 9 | 512 << -9;
        keyIntF = Integer.reverse(-1);
        keyLongG = Long.reverse(7617970648020122470L);
        // Reversing a single high bit lands it near bit 0: 1073741824 is bit 30, which becomes bit
        // 1, giving 2.
        keyIntH = Integer.reverse(1073741824);
        keyLongJ = Long.reverse(-1873497444986126336L);
        // Shift counts are taken mod 32, so this is 384 >>> 7, which is 3, OR 384 << 25, which
        // overflows to 0; the result is 3.
        keyIntK = 384 >>> 167 | 384 << -167;
        keyIntL = Integer.reverse(-1);
        keyLongM = Long.reverse(7617970648020122470L);
        keyIntN = Integer.reverse(536870912);
        keyLongO = Long.reverse(7617970648020122470L);
        defaultFlags = Integer.reverse(0);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must come after both arrays are allocated, since it writes into encryptedStrings.
        initStringTable();
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int stringId, long fragment) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = fragment;
        key ^= 0x67L;
        key ^= 0x361fda640b9bc37dL;

        if (decryptedStrings[stringId] == null) {
            
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either JCE object is reported as an unchecked exception, so
                // callers see no checked provider exceptions.
                throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65));
            }
            
            byte[] keyBuffer = new byte[8];
            // Writes the key big-endian: for key 0x0102030405060708 the buffer becomes 01, 02, 03
            // and so on up to 08, with byte i taken by shifting left 8*i bits and then right 56.
            keyBuffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (key << (i * 8) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer));
            // An all-zero 8-byte IV, matching the DES block size.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    /**
     * The same processComments flag goes to both loader and dumper, so comments are either both
     * read and written or both ignored when a tree is loaded and dumped back.
     */
    public static Yaml createYaml(boolean processComments) {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setProcessComments(processComments);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setProcessComments(processComments);
        return new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    /**
     * compose builds only the node graph and constructs no Java objects, so the caller can edit
     * the nodes and dump them back.
     */
    public static MappingNode loadMappingNode(Yaml yaml, File file) {
        Node node;
        try {
            // The reader is closed by try-with-resources before the root type is checked.
            try (FileReader fileReader = new FileReader(file)) {
                node = yaml.compose(fileReader);
            }
            if (!(node instanceof MappingNode)) {
                // Any root other than a mapping is rejected, with the node's class name appended
                // to the message.
                throw new IllegalStateException(decodeSite0(keyIntN, keyLongO) + node.getClass().getCanonicalName());
            }
            return (MappingNode)node;
        } catch (Throwable undeclared) {
            // IOException and every other failure are rethrown unchanged and unwrapped, even
            // though the method declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Walks every tuple in order, building a path string for each key; nested mappings recurse
     * with that path as their new prefix, and other values, such as scalars and sequences, go to
     * keyMapper.
     */
    public static void replaceScalarValues(MappingNode mappingNode, String prefix, BiFunction<String, Node, Node> keyMapper) {
        List<NodeTuple> list = mappingNode.getValue();
        for (int i = YamlConfigHelper.mappingStartIndex; i < list.size(); ++i) {
            NodeTuple nodeTuple = list.get(i);
            Node node = nodeTuple.getKeyNode();
            if (!(node instanceof ScalarNode)) {
                // Only scalar keys can form a path, so a complex key aborts the walk with its
                // class name and the node text in the message.
                throw new IllegalStateException(decodeSite1(defaultFlags, keyLongB) + node.getClass().getCanonicalName() + decodeSite2(keyIntE & keyIntF, keyLongG) + node);
            }
            ScalarNode scalarNode = (ScalarNode)node;
            String scalarValue = scalarNode.getValue();
            // The separator depends on depth: an empty prefix, meaning top level, takes one table
            // string, while nested levels take another, so top-level and nested paths can be
            // joined differently.
            String newScalarValue = prefix + (prefix.isEmpty() ? decodeSite3(keyIntH, keyLongA ^ keyLongJ) : decodeSite4(keyIntK & keyIntL, keyLongM)) + scalarValue;
            node = nodeTuple.getValueNode();
            if (node instanceof MappingNode) {
                // Mapping values are never passed to keyMapper; only their leaves are.
                replaceScalarValues((MappingNode)node, newScalarValue, keyMapper);
                continue;
            }
            Node mappedValue = keyMapper.apply(newScalarValue, node);
            // A null result leaves the tuple untouched.
            if (mappedValue == null) continue;
            // Setting by index keeps the list size fixed, so the running loop index stays valid;
            // the original key node is reused.
            list.set(i, new NodeTuple(nodeTuple.getKeyNode(), mappedValue));
        }
    }

    /**
     * Finds the static decrypt method by name, with a descriptor taken from the string table, and
     * adapts it with asType to the type the call site asks for; MutableCallSite keeps the target
     * replaceable.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String str, MethodType mt) {
        try {
            return new MutableCallSite(caller.findStatic(YamlConfigHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 101, 69), YamlConfigHelper.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            // The message names the requested site name and type, and the lookup failure is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67) + str + StringDecoder7.A("", (byte) 101, 65) + mt.toString(), e);
        }
    }

    private static void initStringTable() {
        try {
            // Seeds the key in a static field before the ciphertext table is filled.
            desKeySeed = 7412618268272106993L;
            long key = desKeySeed;
            key ^= 0x361fda640b9bc37dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (key << (i * 8) >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // With chunkCount 1 the loop runs only for chunk 0, which writes indexes 0 through 4.
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 15, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 15, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 15, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 15, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The type parameter is inferred as RuntimeException, so checked exceptions pass without a
     * throws clause; callers write throw rethrow(x) so the compiler sees the statement end, even
     * though this method itself always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
    /**
     * Slot 0 caches this site; the first call links it, and a LinkageError is stored so that later
     * calls rethrow the same error instead of linking again.
     */
    private static String decodeSite0(int flags, long encodedString) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.createCallSite(bootstrapHandle(), /* caller */ MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(0, null, e);
        }
        try {
            // invokeExact requires the static types to be exactly (int, long) returning String,
            // matching decodeType; changing the cast or the argument types causes a
            // WrongMethodTypeException.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(flags, encodedString);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }private static MethodHandle bootstrapHandle(){
            // Slot 1 holds the shared bootstrap handle used by all five decode sites, so it is
            // looked up at most once.
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
            if (linkage == null) try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(YamlConfigHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are turned into the matching LinkageError so they can be
                // cached like the others.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
            return (MethodHandle)linkage.get();
        }private static MethodType bootstrapType() {
        // Matches bootstrapCallSite's parameters: lookup, site name and requested type, returning
        // Object.
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }private static MethodType decodeType() {
        // The call shape for every decode site: a string id and a key fragment in, the plaintext
        // out.
        Class<?>[] parameters = new Class<?>[]{
                int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }private static String decodeSite1(int flags, long encodedString) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.createCallSite(bootstrapHandle(), /* caller */ MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(2, null, e);
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(flags, encodedString);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }private static String decodeSite2(int flags, long encodedString) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.createCallSite(bootstrapHandle(), /* caller */ MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(3, null, e);
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(flags, encodedString);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }private static String decodeSite3(int flags, long encodedString) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.createCallSite(bootstrapHandle(), /* caller */ MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(4, null, e);
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(flags, encodedString);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }private static String decodeSite4(int flags, long encodedString) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.createCallSite(bootstrapHandle(), /* caller */ MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            linkage = CallSiteLinkage.keep(5, null, e);
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(flags, encodedString);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
    @SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
        private static final class CallSiteLinkage {
        // Six slots: 0 for decodeSite0, 1 for the bootstrap handle, and 2 to 5 for decodeSite1 to
        // decodeSite4.
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win; a racing thread discards its own entry
            // and returns the winner's, so all threads share one result per slot.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        // Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
        // equals args[2], the requested type.
        static Object createCallSite(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        // Requires a bootstrap whose first parameter is a Lookup, then converts its result to the
        // class in args[2] through an identity handle.
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is reused directly; otherwise the default
            // IncompatibleClassChangeError is replaced by the closest matching subtype, and the
            // later checks take precedence.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }
        // Same unchecked rethrow as the outer rethrow, used so invokeExact failures propagate
        // unwrapped.
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
