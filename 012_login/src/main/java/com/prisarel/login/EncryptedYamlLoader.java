/*
 * Reads a YAML file into a SnakeYAML node tree, requires a mapping at the root, and lets a caller
 * rewrite each leaf value by its key path. createYaml builds the parser with one comment-handling
 * choice, loadMapping composes the file into nodes, and mapValues walks nested mappings and hands
 * every non-mapping value to an adapter. Error texts and path separators are decrypted at run
 * time: the static initializer fills a table, and each decryptSite method lazily links a
 * MutableCallSite through bootstrap to method a. Links and link failures are stored once per cell
 * in CallSiteLinkage, so later calls reuse them.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedYamlLoader {
    /**
     * Integer.reverse(0) is 0, so mapValues starts at the first tuple.
     */
    private static int firstIndex = Integer.reverse(0);
    private static int site0Index;
    /**
     * Each site key is XORed with its mask at the call site to form the key handed to the matching
     * decryptSite method.
     */
    private static long site0Key;
    private static long site0Mask;
    private static int site1Index;
    private static long site1Key;
    private static long site1Mask;
    private static int site2Index;
    /**
     * ANDed with site2Index at the call, so the index passed is the masked value.
     */
    private static int site2IndexMask;
    private static long site2Key;
    private static int site3Index;
    private static long site3Key;
    private static long site3Mask;
    private static int site4Index;
    private static int site4IndexMask;
    private static long site4Key;
    /**
     * Sizes the cache array of decrypted strings; set in the static initializer before initStrings
     * runs.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Slot i caches the plain text of encrypted[i] once method a has decrypted it, so each entry
     * is decrypted at most once.
     */
    private static String[] decrypted;
    private static String[] encrypted;
    /**
     * Assigned by initStrings and used there to derive the key for its cipher setup.
     */
    private static long seed;

    /**
     * Edits the tuple list of root in place, depth first, so nested values are replaced inside
     * their own parent mapping.
     */
    public static void mapValues(MappingNode root, String path, BiFunction<String, Node, Node> adapter) {
        List<NodeTuple> tuples = root.getValue();
        int i = firstIndex;
        while (i < tuples.size()) {
            NodeTuple tuple = tuples.get(i);
            Node keyNode = tuple.getKeyNode();
            // Only scalar keys can supply path text, so complex keys such as sequences or mappings
            // abort the walk.
            if (!(keyNode instanceof ScalarNode)) {
                throw new IllegalStateException(decryptSite0(site0Index, site0Key ^ site0Mask) + keyNode.getClass().getCanonicalName() + decryptSite1(site1Index, site1Key ^ site1Mask) + keyNode);
            }
            ScalarNode keyScalarNode = (ScalarNode) keyNode;
            // The separator depends on depth: an empty path takes one decrypted string, any other
            // path takes another before the key text.
            String childPath = path + (path.isEmpty() ? decryptSite2(site2Index & site2IndexMask, site2Key) : decryptSite3(site3Index, site3Key ^ site3Mask)) + keyScalarNode.getValue();
            Node valueNode = tuple.getValueNode();
            // Nested mappings are never passed to the adapter; only their leaves are, each with
            // the full child path.
            if (valueNode instanceof MappingNode) mapValues((MappingNode) valueNode, childPath, adapter);
            else {
                valueNode = adapter.apply(childPath, valueNode);
                // A null from the adapter keeps the original node; a new tuple is needed because
                // NodeTuple offers no setter for its value.
                if (valueNode != null) tuples.set(i, new NodeTuple(keyNode, valueNode));
            }
            ++i;
        }
    }

    /**
     * The same options objects go to the constructor, representer and Yaml, so loading and dumping
     * agree on whether comments are kept.
     */
    public static Yaml createYaml(boolean processComments) {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setProcessComments(processComments);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setProcessComments(processComments);
        return new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived before the cache check but only used on a miss.
        long desKey = key ^ 0x5eL ^ 0xa73031ce6b8c2e2L;
        if (decrypted[index] != null) return decrypted[index];
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 16, 66));
        }
        // Splits the long into eight big-endian bytes: shifting left by 8k and then unsigned-right
        // by 56 isolates byte k, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (desKey >>> 56);
        for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (desKey << byteIndex * 8 >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
        cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The table entry is Base64 text, decoded before decryption and read back as UTF-8.
        decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        return decrypted[index];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            // Any failure here surfaces from the static initializer, so the class fails to load.
            seed = 2345873483398913080L;
            long desKey = seed ^ 0xa73031ce6b8c2e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (desKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, so case 0 fills the first five slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 5, 66);
                        encrypted[1] = StringDecoder7.D("", (byte) 5, 68);
                        encrypted[2] = StringDecoder7.C("", (byte) 5, 67);
                        encrypted[3] = StringDecoder7.C("", (byte) 5, 67);
                        encrypted[4] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("", (byte) 5, 66);
                        encrypted[1] = StringDecoder7.C("", (byte) 5, 67);
                        encrypted[2] = StringDecoder7.D("", (byte) 5, 68);
                        encrypted[3] = StringDecoder7.A("", (byte) 5, 65);
                        encrypted[4] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Any failure, including IOException from reading, leaves through rethrow unchanged and
     * unchecked.
     */
    public static MappingNode loadMapping(Yaml yaml, File file) {
        try {
            Node node;
            try (FileReader fileReader = new FileReader(file)) {
                // compose builds nodes without creating Java objects, so comments and structure
                // stay editable; the reader is closed before the type check.
                node = yaml.compose(fileReader);
            }
            if (node instanceof MappingNode) return (MappingNode) node;
            // A non-mapping root is rejected with its node class in the message; an empty file
            // makes compose return null, so getClass throws NullPointerException instead.
            throw new IllegalStateException(decryptSite4(site4Index & site4IndexMask, site4Key) + node.getClass().getCanonicalName());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to the erased type lets checked exceptions propagate undeclared; it never
     * returns, and its RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Keys, masks and both array sizes must be set here before initStrings runs, since it
        // writes into the encrypted array.
        site0Index = 0 >>> 142 | 0 << ~142 + 1;
        site0Key = Long.reverse(2033375543175180548L);
        site0Mask = Long.reverse(8791026472627208192L);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Key = Long.reverse(2033375543175180548L);
        site1Mask = Long.reverse(8791026472627208192L);
        site2Index = Integer.reverse(1073741824);
        site2IndexMask = (-1 >>> 88 | -1 << -88) & ~0;
        site2Key = Long.reverse(7365637501981847812L);
        site3Index = (6144 >>> 43 | 6144 << ~43 + 1) & ~0;
        site3Key = Long.reverse(2033375543175180548L);
        site3Mask = Long.reverse(8791026472627208192L);
        site4Index = (128 >>> 37 | 128 << ~37 + 1) & ~0;
        site4IndexMask = -1 >>> 99 | -1 << ~99 + 1;
        site4Key = Long.reverse(7365637501981847812L);
        decryptedCount = 5120 >>> 170 | 5120 << ~170 + 1;
        encryptedCount = Integer.reverse(-1610612736);
        // Both arrays are allocated before initStrings fills encrypted and before any call reads
        // decrypted.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    /**
     * Finds a static method of this class by a name built from bytes and a descriptor decoded at
     * run time, adapts it to the requested type, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedYamlLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 118, 69), EncryptedYamlLoader.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // The failure message carries the requested name and type, with the original exception
            // as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69) + name + StringDecoder7.B("", (byte) 118, 66) + type.toString(), exception);
        }
    }

    /**
     * Cell 0 caches this site; cell 1 is reserved for the shared bootstrap handle, so site cells
     * are 0, 2, 3, 4 and 5.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Arguments are lookup, name, type in that order, because CallSiteLinkage.site
                // checks the target type against the third one.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                // A LinkageError is cached in the cell, so every later call rethrows it through
                // get instead of linking again.
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why the result is
            // cast to String and the arguments are primitives.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Matches the parameter list of bootstrap: Lookup, String, MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Looked up once and cached in cell 1; all five decryptSite methods link through this one
     * handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedYamlLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so the cell holds
                // a single error type.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Same linking scheme as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme as decryptSite0, using cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme as decryptSite0, using cell 4.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking scheme as decryptSite0, using cell 5.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Lazily linked call sites and method handles, one cell each.
    private static final class CallSiteLinkage {
        /**
         * Six slots: the decryptSite call sites plus the bootstrap handle in slot 1.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        /**
         * compareAndSet keeps the first stored value; returning the cell content means racing
         * threads all use the winner, not their own result.
         */
        static CallSiteLinkage keep(int n, Object obj, LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(obj, linkageError));
            return (CallSiteLinkage)CallSiteLinkage.cells.get(n);
        }

        /**
         * A cached link failure is rethrown on each use, so the failure repeats consistently.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Rejects a bootstrap result that is not a CallSite or whose target type differs from the
         * requested type; errors pass through, anything else becomes BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first, then casts its
         * result to the class in the third argument through an identity handle.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Reuses a LinkageError cause as is; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, and any
         * other case to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when present, else the reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, usable from inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
