/*
 * Builds YAML parsers, loads a file's top-level mapping, and walks nested mappings so a caller's
 * function can replace leaf values keyed by their full property path. The exception messages and
 * the text joined into paths come from a five-slot string table: the static initializer fills
 * encryptedStrings, and each linkStringN links once, through Linkage, a call site from bootstrap
 * whose target takes an index and a key and returns a String. Every link result, success or
 * failure, is kept in Linkage.cells, so later calls reuse it. loadMappingNode yields the
 * MappingNode that applyToScalars takes, and createYaml supplies the parser for it.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BiFunction;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

public class YamlConfigs {

    /**
     * The same comment flag goes to both the loader and the dumper options, so a file read with
     * comments can also write them back; the Constructor and the Representer each receive their
     * matching options object.
     */
    public static Yaml createYaml(boolean comments) {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setProcessComments(comments); // keeps comments only when requested
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setProcessComments(comments); // keeps comments only when requested
        return new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    /**
     * Walks the mapping depth first and edits it in place: nested mappings are recursed into with
     * the extended path, and every other value, whether scalar, sequence or anything not a
     * MappingNode, is handed to function with its full path. A null return keeps the old node;
     * otherwise the tuple at the same index is replaced, so key order is preserved. A key that is
     * not a ScalarNode aborts with IllegalStateException, possibly after earlier tuples have
     * already been replaced.
     */
    public static void applyToScalars(MappingNode mappingNode, String root, BiFunction<String, Node, Node> function) {
        List<NodeTuple> nodes = mappingNode.getValue();
        // zeroIndex is 0, since (0 >> 32) & 0 is 0, so the loop covers each tuple; indexing rather
        // than an iterator lets set replace elements during the walk.
        for (int i = zeroIndex; i < nodes.size(); i++) {
            NodeTuple tuple = nodes.get(i);

            // extract the key and require it to be a simple string
            Node keyNode = tuple.getKeyNode();
            if (!(keyNode instanceof ScalarNode)) {
                // Each index and key pair selects a slot of the string table: slot 0 here, and
                // signE & index1Mask is 1 & -1, which selects slot 1; the message embeds the key
                // node's class and the node itself.
                throw new IllegalStateException(linkString0(index0, key0) + keyNode.getClass().getCanonicalName() + linkString1(signE & index1Mask, key1) + keyNode);
            }
            String key = ((ScalarNode) keyNode).getValue();
            // An empty root means a top-level key, which gets the slot 2 text in front of it;
            // otherwise the slot 3 text (index3 works out to 3) joins root and key. For key b
            // under top-level a, the path is the slot 2 text plus a, then the slot 3 text, then b.
            String path = root + (root.isEmpty() ? linkString2(index2, key2) : linkString3(index3, keyK ^ keyL)) + key;

            // get the current value and apply the function to update it
            Node valueNode = tuple.getValueNode();
            if (valueNode instanceof MappingNode) {
                // recurse into nested mapping nodes
                applyToScalars((MappingNode) valueNode, path, function);
            } else {
                // pass the full property path and set the new node
                Node newValue = function.apply(path, valueNode);
                if (newValue != null) {
                    // The tuple is rebuilt around the original key node because a NodeTuple's
                    // value is replaced as a whole.
                    nodes.set(i, new NodeTuple(keyNode, newValue));
                }
            }
        }
    }

    @SneakyThrows
    public static MappingNode loadMappingNode(Yaml yaml, File file) {
        Node node;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            node = yaml.compose(reader);
        }
        // A document whose root is a sequence or a scalar, or a null result from compose, is
        // rejected; the message uses string slot 4 (4 & -1) followed by the node class, or null.
        if (!(node instanceof MappingNode)) {
            throw new IllegalStateException(linkString4(index4 & index4Mask, key4) + (node == null ? null : node.getClass().getCanonicalName()));
        }
        return (MappingNode) node;
    }



    /**
     * Index and key operands for the string-table calls above; the static block sets them, and
     * each index resolves to a slot from 0 to 4.
     */
    private static long key0;
    private static int index0;
    private static int index1Mask;
    private static int index4;
    private static String[] decryptedStrings;
    private static int index2;
    private static String[] encryptedStrings;
    private static int signE;
    private static long keyC;
    private static long keyL;
    private static long key4;
    private static long keyK;
    private static int index4Mask;
    private static long key1;
    private static int cacheSize;
    private static long key2;
    private static int zeroIndex = 0 >> 31 + 1 & 0 << 0;
    private static int index3;
    private static int encryptedSize;
    static {
        // Order matters here: the sizes are computed before the arrays are allocated, and
        // initStrings runs last because it writes into encryptedStrings. Integer.reverse mirrors
        // bits, so reverse(Integer.MIN_VALUE) is 1, reverse(1073741824) is 2 and
        // reverse(536870912) is 4.
        index0 = Integer.reverse(0);
        key0 = Long.reverse(1045790944939810276L);
        signE = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are taken mod 32: -1 >>> 22 is 1023 and -1 << 10 fills the upper bits,
        // so their OR is -1, and masking with it leaves an index unchanged.
        index1Mask = (-1 >>> 86 | -1 << ~86 + 1) & ~0;
        key1 = Long.reverse(1045790944939810276L);
        index2 = Integer.reverse(1073741824);
        key2 = Long.reverse(1045790944939810276L);
        // 105 mod 32 is 9, so 1536 >>> 9 is 3, while 1536 << 23 shifts both set bits out; index3
        // is therefore 3.
        index3 = (1536 >>> 105 | 1536 << -105) & ~0;
        keyK = Long.reverse(-1404167252349739548L);
        keyL = Long.reverse(-2161727821137838080L);
        index4 = Integer.reverse(536870912);
        index4Mask = Integer.reverse(-1);
        key4 = Long.reverse(1045790944939810276L);
        // reverse(-1610612736) is 5, giving one slot per index from 0 to 4 in both the readable
        // and the encoded arrays.
        cacheSize = Integer.reverse(-1610612736);
        encryptedSize = Integer.reverse(-1610612736);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    // Strings are kept DES-encrypted and decrypted once, on first use.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The result is cached in decryptedStrings, so the key only matters the first time a slot
        // is read; later calls return the cached string whatever key they pass.
        final long DESKey = key ^ 0x47 ^ 0xa3e4dfd305046f9L;
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory skf;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exc) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 65, 65));
            }
            final byte[] xorKeyBytes = new byte[8];
            // Splits the long into bytes, most significant first: byte i holds bits 63-8i down to
            // 56-8i.
            xorKeyBytes[0] = (byte) (DESKey >>> 56);
            for (int i = 1; i < 8; i++) {
                xorKeyBytes[i] = (byte) (DESKey << i * 8 >>> 56);
            }
            final DESKeySpec desKeySpec = new DESKeySpec(xorKeyBytes);
            decryptCipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // Each slot holds Base64 text, which is decoded before the cipher runs; the output
            // bytes are then read as UTF-8.
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills the five encoded slots from StringDecoder7 before any string is read; count is 1, so
     * only case 0 runs. Any failure, checked or not, escapes through sneakyThrow and so fails the
     * class's static initialization.
     */
    private static void initStrings() {
        try {
            keyC = 2862229339031126327L;
            long DESKey = keyC ^ 0xa3e4dfd305046f9L;
            final Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] xorKeyBytes = new byte[8];
            xorKeyBytes[0] = (byte) (DESKey >>> 56);
            for (int i = 1; i < 8; i++) {
                xorKeyBytes[i] = (byte) (DESKey << i * 8 >>> 56);
            }
            final DESKeySpec desKeySpec = new DESKeySpec(xorKeyBytes);
            decryptCipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 55, 67);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 55, 65);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 55, 66);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 55, 70);
                    encryptedStrings[4] = StringDecoder7.F("", (byte) 55, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 55, 67);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 55, 70);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 55, 65);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 55, 65);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 55, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 55, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Bootstrap for the string call sites; binds them to the decrypting method a.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from bytes and a descriptor from
            // StringDecoder7, adapts it with asType to the type the call site requests, and
            // returns it in a MutableCallSite; Linkage.site then checks that the returned type
            // matches.
            return new MutableCallSite(lookup.findStatic(YamlConfigs.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 45, 69), YamlConfigs.class.getClassLoader())).asType(type));
        } catch (Exception exc) {
            // Lookup failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 45, 66) + name + StringDecoder7.D("", (byte) 45, 68) + type.toString(), exc);
        }
    }

    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T { throw (T) th; }

/**
 * Holds the outcome of one lazy link step, either a value or a LinkageError, in one of six shared
 * cells: cells 0 and 2 to 5 for the string call sites, and cell 1 for the bootstrap handle.
 */
private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static Linkage keep(int id, Object v, LinkageError e) {
        // compareAndSet keeps the first stored result, so threads racing to link the same cell all
        // read back the same winner, even when their own attempt differed.
        cells.compareAndSet(id, null, new Linkage(v, e));
        return cells.get(id);
    }

    Object get() {
        // A stored failure is rethrown on every use, so a link that failed once keeps failing the
        // same way instead of retrying.
        if (error != null) {
            throw error;
        } else {
            return value;
        }
    }

        /**
         * Invokes the bootstrap with lookup, name and type, and accepts only a CallSite whose
         * target type equals args[2], the requested type; other results raise ClassCastException
         * or WrongMethodTypeException, which are wrapped as BootstrapMethodError. Errors pass
         * through unwrapped.
         */
        static Object site(MethodHandle bootstrapper, Object... args) {
    try {
        final Object o = bootstrapper.invokeWithArguments(args);
        if (!(o instanceof CallSite)) { throw new ClassCastException(); }
        if (!((CallSite) o).getTarget().type().equals(((MethodType) args[2]))) { throw new WrongMethodTypeException(); }
        return o;
    } catch (final Error e) {
        throw e;
    } catch (final Throwable t) {
        throw new BootstrapMethodError(t);
    }
}

    /**
     * Requires a bootstrap that takes at least two parameters with a Lookup first; its result goes
     * through an identity handle of type args[2], which casts it to that class. Errors pass
     * through, and anything else becomes BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrapper, Object... args) {
        try {
            if (bootstrapper.type().parameterCount() < 2 || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            final Object c = bootstrapper.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(c);
        } catch (final Error e) {
            throw e;
        } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Maps a reflective exception to a LinkageError: a LinkageError cause is reused as is;
     * otherwise the default IncompatibleClassChangeError is replaced by the access, method or
     * field variant when the exception type matches, with its cause set to the original cause or,
     * if none, the exception itself.
     */
    static LinkageError failure(ReflectiveOperationException e) {
        LinkageError le;
        if (e.getCause() instanceof LinkageError) {
            le = (LinkageError) e.getCause();
        } else {
            le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { le = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { le = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { le = new NoSuchFieldError(e.getMessage()); }
            le.initCause(e.getCause() == null ? e : e.getCause());
        }

        return le;
    }

    /**
     * Uses the same unchecked rethrow as sneakyThrow, so a Throwable from invokeExact reaches the
     * caller unchanged.
     */
    @SuppressWarnings("all")
    static <T extends Throwable> RuntimeException pass(Throwable th) throws T { throw (T) th; }
}

    /**
     * Links cell 0 on first use and then calls its target; invokeExact needs the static types int,
     * long and the String cast to match stringType exactly, which site already checked against the
     * target. A LinkageError during linking is stored, so later calls rethrow it.
     */
    private static String linkString0(int index, long key) {
        Linkage stringL = Linkage.cells.get(0);
        if (stringL == null) {
            try {
                stringL = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                stringL = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) stringL.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle linkHandle() {
        // Resolves the bootstrap method handle once into cell 1; reflective lookup failures are
        // converted by Linkage.failure, so the stored error is always a LinkageError.
        Linkage handleL = Linkage.cells.get(1);
        if (handleL == null) {
            try {
                handleL = Linkage.keep(1, MethodHandles.lookup().findStatic(YamlConfigs.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                handleL = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                handleL = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) handleL.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return, which
        // findStatic requires exactly.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringType() {
        // Takes an int and a long and returns a String, the shape of every index and key pair the
        // linkString methods pass in.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same lazy linking as linkString0 but cached in cell 2; each linkString method owns its own
     * cell, so each one links and fails independently of the others.
     */
    private static String linkString1(int index, long key) {
        Linkage stringL = Linkage.cells.get(2);
        if (stringL == null) {
            try {
                stringL = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                stringL = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) stringL.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 3 variant, called for the text placed before a top-level key in applyToScalars.
     */
    private static String linkString2(int index, long key) {
        Linkage stringL = Linkage.cells.get(3);
        if (stringL == null) {
            try {
                stringL = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                stringL = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) stringL.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 4 variant, called for the text joining a parent path and a key.
     */
    private static String linkString3(int index, long key) {
        Linkage stringL = Linkage.cells.get(4);
        if (stringL == null) {
            try {
                stringL = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                stringL = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) stringL.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 5 variant, called for the message when loadMappingNode rejects the root type.
     */
    private static String linkString4(int index, long key) {
        Linkage stringL = Linkage.cells.get(5);
        if (stringL == null) {
            try {
                stringL = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                stringL = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) stringL.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

}
