/*
 * Keeps configuration values in a static two-level table and exports them as nested JSON. Each
 * StatefulEntry gets one row of the table, and each ValueWrapper gets one slot in that row.
 * visitPath resolves a value by trying the entry's section keys against a ConfigSource, with the
 * entry's default as the fallback. storeValue can reformat strings and lists, then writes the
 * value into the slot given by the entry's count, and loadValue reads that slot back. A row is
 * created lazily on the first store, which writes the row number into the tree's state field.
 * Exception messages come from cached method-handle call sites that decrypt Base64 text from
 * const0 into const1 on first use.
 */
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

import lombok.Getter;

public abstract class ConfigTree {

    /**
     * Rows of stored values, indexed by StatefulEntry.state. Each row is sized from the tree's
     * index when it is created and never resized afterwards, so slot numbers must stay below that
     * size. The field stays null until the first row exists.
     */
    static EventHolder[][] sections;
    /**
     * Base64 ciphertexts, filled once by initRandomStringGenerator in the static block and indexed
     * by the sel argument of a().
     */
    private static String[] const0;
    /**
     * Decrypted strings cached by a(), one per const0 slot. A null entry means that slot has not
     * been decrypted yet.
     */
    private static String[] const1;
    @Getter
    private static boolean debugMode;
    // Keys handed to the string call sites
    private static final long SITE_KEY = Long.reverse(5343624249917140828L);
    /**
     * Passed as the long argument of some call sites. a() XORs it with further constants before it
     * turns the result into a key.
     */
    private static final long SITE_KEY_MIXED = Long.reverse(-8635548993440878756L) ^ Long.reverse(-4467570830351532032L);

    /**
     * A state of -1 marks a tree that has no row yet, so the first store for that tree allocates
     * one. When setDefaultsIfOk is set, a String is passed through TextFormatter2.replaceLegacyB.
     * A List is copied, its String elements are converted, its other elements are kept as they
     * are, and the result is passed to CollectionUtil.copyOf.
     */
    public static void storeValue(ValueWrapper mEntry, StatefulEntry tree, Object obj, boolean setDefaultsIfOk) {
        if (tree.state == -1) {
            growSections(tree);
        }
        Object section = obj;
        if (section == null) {
            throw new IllegalArgumentException(linkSite0(1, SITE_KEY_MIXED));
        }
        // The raw value comes from the wrapper itself, with the candidate object as an argument.
        // Both a null candidate and a null result are rejected before anything is written.
        Object o = mEntry.getStringList(mEntry, section);
        if (o == null) {
            throw new IllegalArgumentException(linkSite1(2, SITE_KEY_MIXED));
        }
        if (setDefaultsIfOk) {
            if (o instanceof String) {
                o = TextFormatter2.replaceLegacyB((String) o);
            } else if (o instanceof List) {
                // The list is copied before replaceAll, so the list handed in is never changed in
                // place.
                List<Object> list = new ArrayList<>((List<?>) o);
                if (!list.isEmpty()) {
                    list.replaceAll((Object o1) -> {
                        if (o1 instanceof String) {
                            o1 = TextFormatter2.replaceLegacyB((String) o1);
                        }
                        return o1;
                    });
                }
                o = CollectionUtil.copyOf(list);
            }
        }
        // The slot index comes from getCount and must be below the row length fixed at growth
        // time. For example, a row created with tree.index 4 accepts counts 0 to 3, and a count of
        // 4 throws with the entry, the index and the length in the message.
        EventHolder[] array = sections[tree.state];
        int index = mEntry.getCount();
        if (index < array.length) {
            array[index] = new EventHolder(mEntry, tree, o);
        } else {
            throw new ArrayIndexOutOfBoundsException(String.format(linkSite2(3, SITE_KEY), mEntry, index, array.length));
        }
    }

    /**
     * Resolves and stores each wrapper in array order, always with string reformatting on. An
     * empty array does nothing.
     */
    public static void visitEntries(ValueWrapper[] mEntries, StatefulEntry handler, ConfigSource source) {
        for (ValueWrapper mEntry : mEntries) {
            visitPath(mEntry, handler, source, true);
        }
    }

    /**
     * The logger flag is set before this class's own flag. Lombok generates the matching
     * isDebugMode getter.
     */
    public static void setDebugMode(boolean debugMode) {
        Logger2.setDebug(debugMode);
        ConfigTree.debugMode = debugMode;
    }

    /**
     * Returns the lookup result for the first key, starting at index, that gives a non-null value
     * whose type fits current. If no key matches, current comes back unchanged. current never
     * changes during the recursion, so every key is compared against the same reference.
     */
    private static Object resolveKey(String[] keys, Object current, ConfigSource source, int index) {
        if (index >= keys.length) return current;
        String section = keys[index++];
        Object next = source.lookup(section);
        // Any non-null value is accepted when current is null or Iterable. Otherwise the value's
        // class must be current's class or a subclass of it. For example, with keys {"a","b"} and
        // a default of Integer 5: a String from "a" is skipped, an Integer 7 from "b" is returned,
        // and if neither key fits, 5 is returned.
        return next != null && (
            current == null ||
            current instanceof Iterable ||
            current.getClass().isAssignableFrom(next.getClass())
        ) ? next : resolveKey(keys, current, source, index);
    }

    /**
     * Stores into the tree returned by the wrapper's getKey, with string reformatting on.
     */
    public static void storeValue(ValueWrapper mEntry, Object value) {
        storeValue(mEntry, mEntry.getKey(), value, true);
    }

    /**
     * Rejects a section with a null or empty key list and any entry without a default. The default
     * is required because it is both the type template for resolveKey and the fallback value when
     * no key matches.
     */
    public static void visitPath(ValueWrapper mEntry, StatefulEntry handler, ConfigSource source, boolean propagateDefaults) {
        String[] keys = mEntry.getSection().keys();
        if (keys == null) {
            throw new IllegalArgumentException(linkSite3(4, SITE_KEY));
        }
        if (keys.length == 0) {
            throw new IllegalArgumentException(linkSite4(5, SITE_KEY));
        }
        Object defaultValue = mEntry.getDefault();
        if (defaultValue == null) {
            throw new IllegalArgumentException(linkSite5(6, SITE_KEY_MIXED) + mEntry);
        }
        Object val = resolveKey(keys, defaultValue, source, 0);
        storeValue(mEntry, handler, val, propagateDefaults);
    }

    /**
     * Appends exactly one new row and points the tree's state at it. For example, with two rows
     * already present, the array is copied into a length-3 array, state becomes 2, and row 2 gets
     * tree.index empty slots. The method is synchronized so that two trees growing at the same
     * time cannot both copy the same old array.
     */
    private static synchronized void growSections(StatefulEntry tree) {
        if (sections != null) {
            EventHolder[][] tmp = sections;
            EventHolder[][] grown = new EventHolder[tmp.length + 1][];

            System.arraycopy(tmp, 0, grown, 0, tmp.length);
            int maxIndex = grown.length - 1;
            tree.state = maxIndex;
            // The new row's length is fixed here from tree.index. Later stores check their slot
            // against this length.
            grown[maxIndex] = new EventHolder[tree.index];
            sections = grown;
        } else {
            tree.state = 0;
            EventHolder[][] grown = new EventHolder[1][];
            grown[0] = new EventHolder[tree.index];
            sections = grown;
        }
    }

    /**
     * Same as calling storeValue with reformatting always on.
     */
    public static void storeWithDefaults(ValueWrapper mEntry, StatefulEntry tree, Object value) {
        storeValue(mEntry, tree, value, true);
    }

    @Nullable
    public static Object loadValue(ValueWrapper mEntry, StatefulEntry tree) {
        int sectionIndex = tree.state;
        // A tree that never stored anything has no row, so loads return null instead of failing.
        if (sectionIndex == -1) return null;
        EventHolder[] holders = sections[sectionIndex];
        int index = mEntry.getCount();
        // Unlike an empty slot, an index past the row length is an error, and it is reported in
        // the same format as in storeValue.
        if (index >= holders.length) {
            throw new ArrayIndexOutOfBoundsException(String.format(linkSite7(0, SITE_KEY), mEntry, index, holders.length));
        }
        EventHolder data = holders[index];
        // Returns null both when the slot was never written and when it holds an EventHolder with
        // a null target.
        return data != null ? data.target : null;
    }

    /**
     * Builds one JSON object per settings title, placing each value at the path given by splitting
     * the wrapper's first section key. When skipJson is set, RestrictedValueWrapper entries are
     * left out. With no rows at all, an empty object is returned.
     */
    public static JSONObject toJson(boolean skipJson) {
        JSONObject div = new JSONObject();
        if (sections == null) return div;
        // Maps a section title, or a title followed by path segments joined with '\0', to the JSON
        // object already created for it. This lets entries that share a prefix reuse the same
        // nested object.
        Map<String, JSONObject> cache = new HashMap<>();
        for (EventHolder[] eventHolders : sections) {
            for (EventHolder holder : eventHolders) {
                if (holder == null) continue;
                ValueWrapper data = holder.handler;
                if (skipJson && data instanceof RestrictedValueWrapper) {
                    continue;
                }
                String section = holder.settings.title;
                // A section object is created and attached to the root only the first time its
                // title is seen.
                JSONObject mSection = cache.computeIfAbsent(section, (String o) -> {
                    JSONObject aux = new JSONObject();
                    div.put(section, aux);
                    return aux;
                });
                // All segments except the last become nested objects. For example, a key split
                // into {"x","y","z"} under section "S" stores the value at S → x → y under the
                // name "z".
                String[] entryKeys = data.getSection().keys()[0].split(linkSite6(7, SITE_KEY));
                JSONObject aux = mSection;
                String nestedKey = section;
                for (int i = 0; i < entryKeys.length - 1; i++) {
                    // The loop variable is copied into a local because the lambda below can only
                    // capture effectively final variables.
                    int nextEntry = i;
                    JSONObject parent = aux;
                    // Nested sections are cached by section and the path up to this key
                    nestedKey = nestedKey + '\0' + entryKeys[i];
                    aux = cache.computeIfAbsent(nestedKey, (String o) -> {
                        JSONObject local = new JSONObject();
                        parent.put(entryKeys[nextEntry], local);
                        return local;
                    });
                }
                // JSONObject.NULL is written in place of a null target, so the key is still
                // present in the output.
                aux.put(entryKeys[entryKeys.length - 1], holder.target != null ? holder.target : JSONObject.NULL);
            }
        }
        return div;
    }

    // Bootstrap for the string call sites; binds them to the decoder below
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class using a runtime-built name and descriptor, adapts
        // it to the requested call-site type with asType, and wraps it in a MutableCallSite. Any
        // failure is rethrown as a RuntimeException with the site name and type appended.
        try {
            return new MutableCallSite(lookup.findStatic(ConfigTree.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 9, 65),
                            ConfigTree.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 9, 68) + name
                    + StringDecoder7.F("", (byte) 9, 70) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches a string
    private static String a(int sel, long cipherSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming seed is XORed with two fixed constants before its bytes are used as the
        // key.
        cipherSeed ^= 0x43L ^ 0xee3e2134da7ddc23L;
        // Decryption runs only on the first request for a slot. Later calls return the cached
        // string from const1.
        if (const1[sel] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68));
            }
            byte[] key = new byte[8];
            // Key bytes are taken from the seed starting with the most significant byte. For
            // example, a seed of 0x0102030405060708 gives the key {1,2,3,4,5,6,7,8}.
            key[0] = (byte) ((cipherSeed >>> (8 * 8 - 8)));

            for (int i = 1; i < key.length; i++) {
                // Shifting left by i*8 bits and then unsigned-right by 56 bits isolates the i-th
                // byte counted from the top.
                key[i] = (byte) ((cipherSeed << (i << 3)) >>> (8 * 8 - 8));
            }

            IvParameterSpec ivParams = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), ivParams);
            // The stored text is Base64-decoded, decrypted, read as UTF-8, and cached for this
            // slot.
            const1[sel] = new String(cipher.doFinal(Base64.getDecoder().decode(const0[sel])), StandardCharsets.UTF_8);
        }
        return const1[sel];
    }

    static {
        // Both arrays have to exist before initRandomStringGenerator fills const0, because a()
        // indexes both of them.
        const1 = new String[8];
        const0 = new String[8];
        initRandomStringGenerator();
    }

    /**
     * Fills the const0 slots with values from StringDecoder7. It also builds and initializes a
     * cipher from a seed, using the same byte layout as a(). Any failure is rethrown unchecked
     * from the static initializer.
     */
    private static void initRandomStringGenerator() {
        try {
            long seed = 4248757783928378385L;
            seed ^= 0xee3e2134da7ddc23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) ((seed >>> (8 * 8 - 8)));

            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) ((seed << (i << 3)) >>> (8 * 8 - 8));
            }

            IvParameterSpec ivParams = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), ivParams);
            // With rounds set to 1, only round 0 runs, so const0 ends up holding the values from
            // the case 0 branch.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        const0[0] = StringDecoder7.E("", (byte) 44, 69);
                        const0[1] = StringDecoder7.A("", (byte) 44, 65);
                        const0[2] = StringDecoder7.D("", (byte) 44, 68);
                        const0[3] = StringDecoder7.F("", (byte) 44, 70);
                        const0[4] = StringDecoder7.E("", (byte) 44, 69);
                        const0[5] = StringDecoder7.E("", (byte) 44, 69);
                        const0[6] = StringDecoder7.B("", (byte) 44, 66);
                        const0[7] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 1:
                        const0[0] = StringDecoder7.A("", (byte) 44, 65);
                        const0[1] = StringDecoder7.F("", (byte) 44, 70);
                        const0[2] = StringDecoder7.D("", (byte) 44, 68);
                        const0[3] = StringDecoder7.E("", (byte) 44, 69);
                        const0[4] = StringDecoder7.C("", (byte) 44, 67);
                        const0[5] = StringDecoder7.F("", (byte) 44, 70);
                        const0[6] = StringDecoder7.D("", (byte) 44, 68);
                        const0[7] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 2:
                        const0[0] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    case 4:
                        const0[0] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws any Throwable, including checked ones, without declaring it. Because the return type
     * is RuntimeException, callers can write `throw sneakyThrow(t)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each linkSite method resolves its call site once and caches it in its own LinkageCell slot,
     * then invokes the site's current target with (int, long). A failed link is cached as well, so
     * later calls rethrow the same LinkageError.
     */
    private static String linkSite0(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(0, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(0, null, err);
            }
        }
        try {
            // cell.get() rethrows a cached link failure before the target is invoked.
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1. A reflective lookup
     * failure is converted by LinkageCell.failure into the matching LinkageError and cached in
     * place of the handle.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ConfigTree.class, "", bootstrapType());
                cell = LinkageCell.keep(1, target, null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError err) {
                cell = LinkageCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The (Lookup, String, MethodType) → Object signature that the bootstrap method must have.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Every string site takes an int selector and a long seed and returns String. LinkageCell.site
     * checks the linked target against this exact type.
     */
    private static MethodType linkSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Slot 2 of the cell table, one above the index of linkSite1's name, because slot 1 holds the
     * bootstrap handle.
     */
    private static String linkSite1(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(2, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(2, null, err);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Uses cell slot 3.
     */
    private static String linkSite2(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(3, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(3, null, err);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Uses cell slot 4.
     */
    private static String linkSite3(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(4, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(4, null, err);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Uses cell slot 5.
     */
    private static String linkSite4(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(5, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(5, null, err);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Uses cell slot 6.
     */
    private static String linkSite5(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(6, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(6, null, err);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Uses cell slot 7.
     */
    private static String linkSite6(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(7, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(7, null, err);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Uses cell slot 8, the last of the nine slots.
     */
    private static String linkSite7(int a1, long a2) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object site = LinkageCell.site(bsm, MethodHandles.lookup(), "", linkSiteType());
                cell = LinkageCell.keep(8, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(8, null, err);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(a1, a2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds the result of one linkage attempt, either a linked value or the LinkageError that
     * stopped it. Cells are kept in a shared atomic array.
     */
    private static final class LinkageCell {
        /**
         * Nine slots: slot 0 for linkSite0, slot 1 for the bootstrap handle, and slots 2 to 8 for
         * linkSite1 to linkSite7.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell stored for a slot is kept. A thread that loses the race gets the
         * winner's cell back, so every caller sees the same outcome.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap method with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... objects) {
            try {
                Object value = bsm.invokeWithArguments(objects);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(objects[2])) throw new WrongMethodTypeException();
                return value;
            } catch (java.lang.Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap method with at least two parameters whose first is Lookup. It
         * invokes the method and passes the result through an identity handle for the class in
         * objects[2], so a value of the wrong type fails there.
         */
        static Object constant(MethodHandle bsm, Object... objects) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objects[2]).invoke(bsm.invokeWithArguments(objects));
            } catch (java.lang.Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise an IncompatibleClassChangeError
            // is the default, replaced by the matching error for illegal access, a missing method
            // or a missing field.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used so linkSite methods can write `throw
         * LinkageCell.pass(t)` without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
