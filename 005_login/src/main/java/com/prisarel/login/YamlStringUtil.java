/*
 * Loads YAML files as mapping nodes and walks them, handing each non-mapping value to a callback
 * under a path built from the parent path, a separator and the key. createYaml builds a parser
 * whose loader and dumper share one comment setting, composeMapping reads a file into its root
 * mapping, and applyToScalars rewrites values in place. Exception messages come from five text
 * slots: each decodeTextN lazily links a call site through Linkage, and that site's target
 * DES-decrypts a Base64 entry of encryptedStrings and caches it in decryptedStrings. The static
 * initializer must fill encryptedStrings before any message is built.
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
import java.security.Key;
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

public class YamlStringUtil {

    /**
     * Parallel arrays indexed by text slot: encryptedStrings holds Base64 ciphertext set at class
     * load, and decryptedStrings caches each plaintext once a has produced it.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    /**
     * Both shifted operands are 0, so this is 0 and the walk in applyToScalars starts at the first
     * tuple.
     */
    private static int startIndex = 0 >>> 171 | 0 << ~171 + 1;
    /**
     * Also 0; it is the slot index given to decodeText0, just as maskF & maskG (1 & -1 = 1),
     * separatorI, separatorL and rootOffset give slots 1 to 4 to decodeText1 to decodeText4.
     */
    private static int nodeOffset = 0 >>> 212 | 0 << ~212 + 1;
    /**
     * seedHighD, seedJ and seedO share one literal and seedLowE, seedK and seedP another, so each
     * XOR pair yields the same long; seedH and seedM are passed unchanged.
     */
    private static long seedHighD = Long.reverse(-5641895067169648856L);
    private static long seedLowE = Long.reverse(2161727821137838080L);
    private static int maskF = Integer.reverse(Integer.MIN_VALUE);
    private static int maskG = Integer.reverse(-1);
    private static long seedH = Long.reverse(-5786010255245504728L);
    /**
     * Java masks the shift distances to 4 and 28, so 32 >>> 4 is 2 and 32 << 28 overflows to 0,
     * giving slot 2.
     */
    private static int separatorI = 32 >>> 36 | 32 << -36;
    private static long seedJ = Long.reverse(-5641895067169648856L);
    private static long seedK = Long.reverse(2161727821137838080L);
    /**
     * Reversing the bits of 0xC0000000 gives 3.
     */
    private static int separatorL = Integer.reverse(-1073741824);
    private static long seedM = Long.reverse(-5786010255245504728L);
    /**
     * 65536 >>> 14 is 4 and 65536 << 18 overflows to 0, so this is slot 4; & ~0 leaves it
     * unchanged.
     */
    private static int rootOffset = (65536 >>> 78 | 65536 << -78) & ~0;
    private static long seedO = Long.reverse(-5641895067169648856L);
    private static long seedP = Long.reverse(2161727821137838080L);
    /**
     * Reversing the bits of 0xA0000000 gives 5, one cache entry for each of slots 0 to 4.
     */
    private static int decryptedCount = Integer.reverse(-1610612736);
    /**
     * Shift distances mask to 26 and 6: 0x14000000 >>> 26 is 5 and the left shift overflows to 0,
     * so both arrays hold 5 entries.
     */
    private static int encryptedCount = 335544320 >>> 58 | 335544320 << ~58 + 1;
    private static long cipherKeySeed;

    static {
        // Field initializers have already run in textual order, so both counts are 5 here; the
        // arrays must exist before initEncryptedStrings writes into them, and anything it throws
        // fails class initialization.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            YamlStringUtil.cipherKeySeed = 1508928698784402829L;
            final long key = YamlStringUtil.cipherKeySeed ^ 0xef17350e2db0d1e9L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // The long is split big-endian into the 8 DES key bytes: array[i] takes bits 63-8i
            // down to 56-8i, so 0x0102030405060708 gives bytes 1 through 8.
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            final Key secretKey = secretKeyFactory.generateSecret(new DESKeySpec(array));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The j = 0 pass stores one StringDecoder7 result in every slot from 0 to 4, covering
            // each slot that a can later read.
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)19, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)19, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)19, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)19, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)19, 70);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)19, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)19, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)19, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)19, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)19, 67);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)19, 66);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)19, 66);
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Checked exceptions leave unwrapped through rethrowUnchecked, so class initialization
            // sees the original throwable.
            throw rethrowUnchecked(t);
        }
    }

    // Must stay named "a": the bootstrap method resolves it by that name.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Uses the same XOR-then-pack key derivation as initEncryptedStrings, but seeds it from n2
        // XOR 0x78 rather than cipherKeySeed, so each call site supplies its own key input.
        final long key = n2 ^ 0x78L ^ 0xef17350e2db0d1e9L;
        // Decrypts only on the first request for slot n and returns the cached string after that;
        // an n outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        if (YamlStringUtil.decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.E("", (byte)98, 69));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            final Key secretKey = secretKeyFactory.generateSecret(new DESKeySpec(array));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Mode 2 is Cipher.DECRYPT_MODE: the entry is Base64-decoded, decrypted and read as
            // UTF-8.
            YamlStringUtil.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(YamlStringUtil.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return YamlStringUtil.decryptedStrings[n];
    }

    /**
     * Walks depth-first: s is the path of mappingNode and starts as an empty string at the root,
     * and biFunction may replace any non-mapping value.
     */
    public static void applyToScalars(final MappingNode mappingNode, final String s, final BiFunction<String, Node, Node> biFunction) {
        final List<NodeTuple> value = mappingNode.getValue();
        for (int i = YamlStringUtil.startIndex; i < value.size(); ++i) {
            final NodeTuple nodeTuple = value.get(i);
            final Node keyNode = nodeTuple.getKeyNode();
            // Only scalar keys can form a path, so a sequence or mapping key aborts the walk and
            // puts its class and node in the message.
            if (!(keyNode instanceof ScalarNode)) {
                throw new IllegalStateException(decodeText0(YamlStringUtil.nodeOffset, YamlStringUtil.seedHighD ^ YamlStringUtil.seedLowE) + keyNode.getClass().getCanonicalName() + decodeText1(YamlStringUtil.maskF & YamlStringUtil.maskG, YamlStringUtil.seedH) + keyNode);
            }
            final ScalarNode scalarNode = (ScalarNode)keyNode;
            // The root level uses separator slot 2 and deeper levels use slot 3; for keys a then
            // b, the paths are text2 + a and then text2 + a + text3 + b.
            final String s2 = s + (s.isEmpty() ? decodeText2(YamlStringUtil.separatorI, YamlStringUtil.seedJ ^ YamlStringUtil.seedK) : decodeText3(YamlStringUtil.separatorL, YamlStringUtil.seedM)) + scalarNode.getValue();
            final Node valueNode = nodeTuple.getValueNode();
            // Nested mappings are never passed to biFunction; only their leaves are, and those
            // include sequences as well as scalars.
            if (valueNode instanceof MappingNode) {
                applyToScalars((MappingNode)valueNode, s2, biFunction);
            }
            else {
                final Node apply = biFunction.apply(s2, valueNode);
                // Returning null leaves the tuple as it was.
                if (apply == null) {
                    continue;
                }
                // Replaces the tuple at the same index and keeps the original key, so key order is
                // preserved; no entries are added or removed, so i stays valid.
                value.set(i, new NodeTuple(keyNode, apply));
            }
        }
    }

    // Bootstrap for the string call sites; binds them to the static method "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        // asType adapts the found handle to the requested call-site type, and Linkage.site later
        // checks that the returned object is a CallSite of exactly that type.
        try {
            return new MutableCallSite(lookup.findStatic(YamlStringUtil.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)8, 65), YamlStringUtil.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // Any lookup or type failure becomes a RuntimeException that carries the requested
            // name and type, with the original as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)8, 66) + s + StringDecoder7.D("", (byte)8, 68) + methodType.toString(), ex);
        }
    }

    public static Yaml createYaml(final boolean processComments) {
        final LoaderOptions loaderOptions = new LoaderOptions();
        // The same flag goes to the loader and the dumper, so reading and writing treat comments
        // alike.
        loaderOptions.setProcessComments(processComments);
        final DumperOptions dumperOption = new DumperOptions();
        dumperOption.setProcessComments(processComments);
        return new Yaml(new Constructor(loaderOptions), new Representer(dumperOption), dumperOption, loaderOptions);
    }

    /**
     * Composes only the node tree, without building Java objects, and requires the root to be a
     * mapping.
     */
    public static MappingNode composeMapping(final Yaml yaml, final File file) {
        try {
            Node root;
            // FileReader uses the platform default charset, and try-with-resources closes the file
            // before the root is checked.
            try (final FileReader fileReader = new FileReader(file)) {
                root = yaml.compose(fileReader);
            }
            // A scalar or sequence root is rejected; if compose returns null, root.getClass()
            // throws NullPointerException instead.
            if (root instanceof MappingNode) {
                return (MappingNode)root;
            }
            throw new IllegalStateException(decodeText4(YamlStringUtil.rootOffset, YamlStringUtil.seedO ^ YamlStringUtil.seedP) + root.getClass().getCanonicalName());
        }
        catch (Throwable t) {
            // IOException and every other failure above propagate unchanged and unchecked.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so checked throwables escape without a
     * throws clause; the return type exists only so callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 on first use: linkHandle supplies the bootstrap handle, Linkage.site runs it
     * for the (int, long) String type, and keep publishes the result. A LinkageError is stored as
     * well, so every later call rethrows it from get.
     */
    private static String decodeText0(final int n, final long n2) {
        Object o = Linkage.cells.get(0);
        if (o == null) {
            try {
                o = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                o = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which site has already checked
            // against the target.
            return (String)((CallSite)((Linkage)o).get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // Failures from the target, such as the cipher exceptions declared by a, pass through
            // unwrapped.
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle that all five decodeText methods share; a reflective
     * failure is stored as the matching LinkageError, so it is reported the same way every time.
     */
    private static MethodHandle linkHandle() {
        Object o = Linkage.cells.get(1);
        if (o == null) {
            try {
                o = Linkage.keep(1, MethodHandles.lookup().findStatic(YamlStringUtil.class, "", bootstrapType()), null);
            }
            catch (LinkageError linkageError) {
                o = Linkage.keep(1, null, linkageError);
            }
            catch (ReflectiveOperationException ex) {
                o = Linkage.keep(1, null, Linkage.failure(ex));
            }
        }
        return (MethodHandle)((Linkage)o).get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * Must match the int and long arguments and the String result used by every invokeExact call
     * here.
     */
    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same lazy linking as decodeText0, using slot 2.
     */
    private static String decodeText1(final int n, final long n2) {
        Object o = Linkage.cells.get(2);
        if (o == null) {
            try {
                o = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                o = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)((Linkage)o).get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using slot 3.
     */
    private static String decodeText2(final int n, final long n2) {
        Object o = Linkage.cells.get(3);
        if (o == null) {
            try {
                o = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                o = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)((Linkage)o).get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using slot 4.
     */
    private static String decodeText3(final int n, final long n2) {
        Object o = Linkage.cells.get(4);
        if (o == null) {
            try {
                o = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                o = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)((Linkage)o).get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same pattern, using slot 5.
     */
    private static String decodeText4(final int n, final long n2) {
        Object o = Linkage.cells.get(5);
        if (o == null) {
            try {
                o = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            }
            catch (LinkageError linkageError) {
                o = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)((Linkage)o).get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Holds one cached outcome of linking: either a value or the LinkageError that linking raised,
     * and it is never replaced once stored.
     */
    private static final class Linkage
    {
        /**
         * Six slots: slots 0 and 2 to 5 hold the call sites for decodeText0 to decodeText4, and
         * slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet from null lets the first stored result win, and the re-read returns
            // that winner, so callers that linked in parallel all use the same entry.
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }
        
        /**
         * A stored error is thrown again on every get, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * array is (lookup, name, type), so array[2] is the MethodType the target must match
         * exactly; Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Accepts only bootstraps whose first parameter is a Lookup; the result goes through
         * identity on the class in array[2], which converts it to that type or fails.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective failure to the LinkageError of the same kind, defaulting to
         * IncompatibleClassChangeError, and returns a LinkageError cause as it is. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return initCause;
        }
        
        /**
         * Same unchecked rethrow as rethrowUnchecked, used for failures of linked call sites.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Sized for slots 0 to 5.
            cells = new AtomicReferenceArray<Linkage>(6);
        }
    }
}
