/*
 * Loads a YAML file into a node tree and walks its mappings so a caller can replace leaf values in
 * place under composite keys built from the parent keys. Error-message fragments and key
 * separators come from a five-entry table of Base64 DES-encrypted strings. Each stringSiteN method
 * links a MutableCallSite once through bootstrapMutableSite and then calls its target with an
 * index and a long seed; method a decrypts that entry and caches it. Linking results, whether good
 * or failed, are kept in CallSiteLinker's atomic cells, and static initializers fill the table,
 * index and seed fields before any public method runs.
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

public class YamlConfigs {

    /**
     * One flag drives comment processing for both loading and dumping, and the same option objects
     * go to the Constructor, the Representer and the Yaml instance, so reading and writing use
     * matching settings.
     */
    public static Yaml createYaml(boolean withComments) {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setProcessComments(withComments);

        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setProcessComments(withComments);

        return new Yaml(new Constructor(loaderOptions), // yaml constructor
                new Representer(dumperOptions), // yaml representer
                dumperOptions, // dumper options
                loaderOptions // loader options
        );
    }

    /**
     * Composes the file into a node graph without building Java objects and returns the root only
     * when it is a mapping. The reader is closed by try-with-resources, and every throwable,
     * including IOException from opening the file, leaves through rethrowUnchecked without being
     * wrapped.
     */
    public static MappingNode loadMappingNode(Yaml yaml, File config) {
        try (FileReader reader = new FileReader(config)) {
            Node node = yaml.compose(reader);
            if (node instanceof MappingNode) {
                return (MappingNode) node;
            }
            // siteIndexA is 4, so the message prefix is table entry 4, decrypted with the XOR of
            // the two seeds.
            throw new IllegalStateException(stringSite0(siteIndexA, siteSeedA ^ siteSeedB) + node.getClass().getCanonicalName());
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Walks the mapping depth first and mutates its tuple list in place, so the caller's tree
     * changes rather than a copy. The first call passes an empty prefix; each nested level passes
     * the composite key of its parent. Only mappings are descended into, so sequences and scalars
     * alike reach the consumer as leaf values.
     */
    public static void applyToScalars(MappingNode mn, String keysPrefix, BiFunction<String, Node, Node> valueConsumer) {
        List<NodeTuple> nodes = mn.getValue();
        for (int i = 0; i < nodes.size(); i++) {
            NodeTuple nodeTuple = nodes.get(i);

            Node keyNode = nodeTuple.getKeyNode();
            // Keys must be scalars; a complex key stops the walk with IllegalStateException, and
            // tuples already replaced stay replaced.
            if (!(keyNode instanceof ScalarNode)) {
                throw new IllegalStateException(stringSite1(siteIndexB & allBitsMask, siteSeedH) + keyNode.getClass().getCanonicalName() + stringSite2(siteIndexE, siteSeedE) + keyNode);
            }
            ScalarNode scalarNode = (ScalarNode) keyNode;

            // An empty prefix and a non-empty one take different separators, entries 2 and 3 of
            // the table. For example, with a: {b: 1}, the top-level key is that first separator
            // followed by "a", and b becomes "a" plus the second separator plus "b".
            final String key = keysPrefix + (keysPrefix.isEmpty() ? stringSite3(siteIndexC, siteSeedC ^ siteSeedD) : stringSite4(siteIndexD, siteSeedG ^ siteSeedF)) + scalarNode.getValue();
            Node valueNode = nodeTuple.getValueNode();
            // Nested mappings are never passed to the consumer; their children are visited with
            // this tuple's key as their prefix.
            if (valueNode instanceof MappingNode) {
                applyToScalars((MappingNode) valueNode, key, valueConsumer);
                continue;
            }

            Node newValue = valueConsumer.apply(key, valueNode);
            // A null result keeps the original node, so a consumer can read values without
            // changing them.
            if (newValue == null) {
                continue;
            }

            // Update the value
            nodes.set(i, new NodeTuple(keyNode, newValue));
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so checked exceptions pass through
     * undeclared. The return type only lets callers write throw, which keeps the compiler's flow
     * analysis satisfied.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

    private static final long cipherKey;

    private static long siteSeedH;

    private static int siteIndexE;

    private static long siteSeedE;

    private static int siteIndexC;

    private static long siteSeedC;

    private static long siteSeedD;

    private static int siteIndexD;

    private static long siteSeedF;

    private static long siteSeedG;

    private static int siteIndexA;

    private static long siteSeedA;

    private static long siteSeedB;

    /**
     * Integer.reverse of 0xA0000000 gives 5, matching the five slots, indices 0 to 4, that
     * initStringTable fills.
     */
    private static final int cacheSize = Integer.reverse(-1610612736);

    private static final int encryptedSize = Integer.reverse(-1610612736);

    /**
     * One slot per table entry; a slot stays null until method a first decrypts that index.
     */
    private static String[] decryptedCache;

    private static String[] encryptedStrings;

    static {
        // This block runs before the later static block in the file, so the table exists before
        // the index and seed fields are set.
        cipherKey = 3761021260453950634L;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStringTable();
    }

    private static void initStringTable() {
        try {
            try {
                final long key = cipherKey ^ 0x44cb83fd54717a44L;
                Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                // Spreads the long into eight bytes, most significant first: byte i is bits 63-8i
                // down to 56-8i. For example, 0x0102030405060708 becomes 01, 02, ... 08, the eight
                // bytes DESKeySpec needs.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << (i * 8) >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The loop runs once, with i = 0, so case 0 supplies all five entries.
                for (int i = 0; i < 1; i++) {
                    switch (i) {
                        case 0:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 0x14, 70);
                            encryptedStrings[1] = StringDecoder7.F("", (byte) 0x14, 70);
                            encryptedStrings[2] = StringDecoder7.C("", (byte) 0x14, 67);
                            encryptedStrings[3] = StringDecoder7.B("", (byte) 0x14, 66);
                            encryptedStrings[4] = StringDecoder7.F("", (byte) 0x14, 70);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 0x14, 68);
                            encryptedStrings[1] = StringDecoder7.A("", (byte) 0x14, 65);
                            encryptedStrings[2] = StringDecoder7.F("", (byte) 0x14, 70);
                            encryptedStrings[3] = StringDecoder7.F("", (byte) 0x14, 70);
                            encryptedStrings[4] = StringDecoder7.B("", (byte) 0x14, 66);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 0x14, 68);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 0x14, 65);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable t) {
                throw t;
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Matches the (int, long) String signature that every stringSiteN target is invoked with
     * through invokeExact.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Matches the parameters of bootstrapMutableSite: lookup, name, and requested type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Cell 1 holds the bootstrap handle, shared by all five string sites; a lookup failure is
     * converted by failure and stored, so later calls rethrow it instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(YamlConfigs.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException e) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (final LinkageError e) {
                cached = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * The looked-up target is adapted with asType to the requested type, which createSite then
     * checks exactly. Any lookup or descriptor error is wrapped with the site name and type in the
     * message.
     */
    private static Object bootstrapMutableSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            final Class<?> site = YamlConfigs.class;
            return new MutableCallSite(lookup.findStatic(site, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x1A, 70), site.getClassLoader())).asType(type));
        }
        catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x1A, 70) + name + StringDecoder7.C("", (byte) 0x1A, 67) + type.toString(), e);
        }
    }

    // Decrypts and caches a table entry; resolved by name through bootstrapMutableSite.
    private static String a(int callIndex, long siteKey)  throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixing the caller's seed with constants means the same entry decrypts correctly only
        // with the seed its call site passes.
        final long key = siteKey ^ 97 ^ 0x44cb83fd54717a44L;
        // callIndex must lie within 0 to 4. Once a slot is filled, later calls return it without
        // touching the cipher.
        if (decryptedCache[callIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (final Exception ignored) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x62, 66));
            }
            // Same big-endian byte split as in initStringTable, giving the eight-byte DES key; the
            // IV is eight zero bytes.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded before decryption, and the plaintext bytes are read as
            // UTF-8.
            decryptedCache[callIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[callIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[callIndex];
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
    private static final class CallSiteLinker {
        /**
         * Six cells: cell 1 is the bootstrap handle, and cells 0, 2, 3, 4 and 5 are the five
         * string call sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a value only into an empty cell, and reading the cell back
         * afterwards means threads racing on first use all end up with the same stored holder.
         */
        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A holder stores either a value or a linkage error, so a failed link keeps failing the
         * same way on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are lookup, name and type in that order. The result must be a CallSite whose target
         * type equals args[2] exactly, because callers use invokeExact. Errors pass through
         * unchanged, and any other throwable becomes BootstrapMethodError.
         */
        static Object createSite(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error ex) {
                throw ex;
            } catch (final Throwable ex2) {
                throw new BootstrapMethodError(ex2);
            }
        }

        /**
         * Requires a bootstrap that takes a Lookup first and at least two parameters; its result
         * is passed through an identity handle for the class in args[2], which casts it to that
         * class.
         */
        static Object createConstant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error ex) {
                throw ex;
            } catch (final Throwable ex2) {
                throw new BootstrapMethodError(ex2);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
         * order and a later match replaces an earlier one, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(ex.getMessage());
            }
            // The cause keeps the root failure: the exception's own cause if it has one, or else
            // the exception itself.
            linkage.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
            throw (T) ex;
        }
    }

    /**
     * Linked on first call into cell 0; each of the following stringSite methods repeats this
     * pattern with its own cell.
     */
    private static String stringSite0(int callIndex, long siteKey)  {
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(0, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (final LinkageError e) {
                cached = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long) returning String exactly, so
            // this cast and the argument types must not change.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callIndex, siteKey);
        } catch (final Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Cell 2; called with siteIndexB & allBitsMask, which is 0 & -1, so index 0.
     */
    private static String stringSite1(int callIndex, long siteKey)  {
        CallSiteLinker cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(2, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (final LinkageError e) {
                cached = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callIndex, siteKey);
        } catch (final Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Cell 3; called with siteIndexE, which is 1.
     */
    private static String stringSite2(int callIndex, long siteKey)  {
        CallSiteLinker cached = CallSiteLinker.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(3, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (final LinkageError e) {
                cached = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callIndex, siteKey);
        } catch (final Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Cell 4; called with siteIndexC, which is 2, for the separator used when the prefix is empty.
     */
    private static String stringSite3(int callIndex, long siteKey)  {
        CallSiteLinker cached = CallSiteLinker.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(4, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (final LinkageError e) {
                cached = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callIndex, siteKey);
        } catch (final Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Cell 5; called with siteIndexD, which is 3, for the separator used between a prefix and a
     * key.
     */
    private static String stringSite4(int callIndex, long siteKey)  {
        CallSiteLinker cached = CallSiteLinker.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(5, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (final LinkageError e) {
                cached = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(callIndex, siteKey);
        } catch (final Throwable t) {
            throw CallSiteLinker.rethrow(t);
        }
    }

    /**
     * Shift counts use only their low five bits, so -29 acts as 3; both shifts of 0 give 0.
     */
    private static int zeroIndex = 0 >>> 29 | (0 << -29);

    static {
        // The seeds come in matching pairs: C and G equal A, and D and F equal B, so the three XOR
        // pairs passed by the call sites give the same key. E equals H.
        siteSeedB = Long.reverse(-8791026472627208192L);
        siteSeedA = Long.reverse(6137615172403694636L);
        // 159 mod 32 is 31 and -159 mod 32 is 1, so 2 >>> 31 is 0 and 2 << 1 is 4, making
        // siteIndexA 4.
        siteIndexA = 2 >>> 159 | (2 << (~159 + 1));
        siteSeedF = Long.reverse(-8791026472627208192L);
        siteSeedG = Long.reverse(6137615172403694636L);
        siteSeedD = Long.reverse(-8791026472627208192L);
        // Reversing 0xC0000000 gives 3 and reversing 0x40000000 gives 2.
        siteIndexD = Integer.reverse(-1073741824);
        siteSeedC = Long.reverse(6137615172403694636L);
        siteIndexC = Integer.reverse(1073741824);
        siteSeedE = Long.reverse(-3229872052526937044L);
        // 189 mod 32 is 29, so 2^29 >>> 29 is 1, and 2^29 << 3 overflows to 0, giving 1.
        siteIndexE = (536870912 >>> 189 | (536870912 << (~189 + 1))) & ~0;
        siteIndexB = (0 >>> 140 | (0 << -140)) & ~0;
        siteSeedH = Long.reverse(-3229872052526937044L);
        // Reversing all one bits leaves -1, so the mask passes siteIndexB through unchanged.
        allBitsMask = Integer.reverse(-1);
    }

    private static int allBitsMask;
    private static int siteIndexB;
}
