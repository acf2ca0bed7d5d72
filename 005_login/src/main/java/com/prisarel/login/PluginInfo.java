package com.prisarel.login;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode(exclude = {})
public class PluginInfo implements Header {

    private static long cipherSeed;
    private static int keyMaskB;
    // Both shifted terms are 0, so this starts at 0.
    private static int nameSearchIndex = (0 >>> 80 | 0 << ~80 + 1) & ~0;
    private static long nameSearchKey;
    private static int nameReplaceIndex;
    private static long nameReplaceKey;
    private static long nameReplaceMask;
    private static int descriptionSearchIndex;
    private static long descriptionSearchKey;
    private static int descriptionReplaceIndex;
    private static long descriptionReplaceKey;
    private static int tagCount;
    private static int queueSlots;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    private final String name;
    private final String description;
    private final String version;
    private final @Nullable String checksum;
    private final boolean enabled;
    private final boolean visible;
    private final List<NamePair> options;

    // Delegating constructor that sets both enabled and visible to true.
    public PluginInfo(String name, String description, String version, @Nullable String checksum,
                      NamePair... options) {
        this(name, description, version, checksum, true, true, options);
    }

    // The name and description are stored after a literal replace-all, so getters never return the
    // raw arguments. A null name or description fails here. Both replacement strings are decrypted
    // on first use, so the static initializer must already have filled the slots.
    public PluginInfo(String name, String description, String version, @Nullable String checksum,
                      boolean enabled, boolean visible, NamePair... options) {
        // The index is ANDed with keyMaskB, which is -1, so it passes through unchanged as slot 0.
        // The replacement comes from slot 1, and its key is XORed with a mask before use.
        this.name = name.replace(
                PluginInfo.invokeStringA(PluginInfo.nameSearchIndex & PluginInfo.keyMaskB, PluginInfo.nameSearchKey),
                PluginInfo.invokeStringB(PluginInfo.nameReplaceIndex, PluginInfo.nameReplaceKey ^ PluginInfo.nameReplaceMask));
        // The search text comes from slot 2 and the replacement from slot 3.
        this.description = description.replace(
                PluginInfo.invokeStringC(PluginInfo.descriptionSearchIndex, PluginInfo.descriptionSearchKey),
                PluginInfo.invokeStringD(PluginInfo.descriptionReplaceIndex, PluginInfo.descriptionReplaceKey));
        this.version = version;
        this.checksum = checksum;
        this.enabled = enabled;
        this.visible = visible;
        // Arrays.asList wraps the varargs array instead of copying it. The list is fixed-size, so
        // add and remove throw, and it reflects later writes to an array the caller passed in.
        this.options = Arrays.asList(options);
    }

    private static void initStrings() {
        try {
            PluginInfo.cipherSeed = -327211328202124686L;
            // The key is the seed XORed with the same constant that a() mixes into its keys.
            long key = PluginInfo.cipherSeed ^ 0x7c326619eab5c6a7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (22 + 47), (byte) (79 + 4), (byte) (31 + 16), (byte) (6 + 61), (byte) (62 + 4), (byte) (23 + 44), (byte) (43 + 4), (byte) (39 + 41), (byte) (30 + 45), (byte) (62 + 5), (byte) (74 + 9), 53, (byte) (33 + 47), (byte) (39 + 58), (byte) (43 + 57), (byte) (29 + 71), (byte) (11 + 94), (byte) (58 + 52), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (50 + 33)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian into the 8 bytes DESKeySpec needs. Byte i is (key <<
            // 8*i) >>> 56; for example, i = 1 keeps bits 55 to 48.
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first branch runs; the encoded strings come from the text holders
            for(int branch = 0; branch < 1; branch++) {
                switch(branch) {
                case 0: {
                    PluginInfo.encryptedStrings[0] = StringDecoder7.E("\u0595\u055f\u055b\u0561\u0565\u05a4\u057f\u057d\u0582\u058b\u0581\u0572", (byte) 110, 69);
                    PluginInfo.encryptedStrings[1] = StringDecoder7.C("\u0563\u0532\u0557\u0566\u055c\u0578\u053e\u057e\u0571\u0569\u0541\u0547", (byte) 110, 67);
                    PluginInfo.encryptedStrings[2] = StringDecoder7.D("\u056a\u0534\u0530\u0536\u053a\u0579\u0554\u0552\u0557\u0560\u0556\u0547", (byte) 110, 68);
                    PluginInfo.encryptedStrings[3] = StringDecoder7.D("\u0563\u0532\u0557\u0566\u055c\u0578\u053e\u057e\u0571\u0569\u0541\u0547", (byte) 110, 68);
                    break;
                }
                case 1: {
                    PluginInfo.encryptedStrings[0] = StringDecoder7.A("\u01b4\u01b3\u01cc\u01c9\u01ca\u01ce\u01db\u01c3\u018e\u0197\u01c8\u01a3", (byte) 110, 65);
                    PluginInfo.encryptedStrings[1] = StringDecoder7.A("\u019e\u01d0\u01d1\u01c8\u01a6\u01a9\u01cf\u01b9\u01b1\u01dc\u0195\u01a3", (byte) 110, 65);
                    PluginInfo.encryptedStrings[2] = StringDecoder7.A("\u01cd\u01ca\u01b1\u01a4\u01d7\u01a9\u0190\u01db\u0197\u0198\u01dc\u01a3", (byte) 110, 65);
                    PluginInfo.encryptedStrings[3] = StringDecoder7.D("\u054d\u0569\u0549\u0538\u0555\u0569\u0571\u054c\u054b\u0554\u055a\u0547", (byte) 110, 68);
                    break;
                }
                case 2: {
                    PluginInfo.encryptedStrings[0] = StringDecoder7.F("\u057d\u0595\u057a\u0583\u0578\u05a6\u0581\u05a8\u0593\u05a0\u0589\u0572", (byte) 110, 70);
                    break;
                }
                case 4: {
                    PluginInfo.encryptedStrings[0] = StringDecoder7.B("\u01ce\u01b6\u01a5\u019f\u01ab\u01b5\u018c\u01d7\u01ac\u01d2\u019e\u01a9\u01bb\u01b9\u01b4\u0195\u01cf\u01a1\u01a6\u01e7\u01b4\u01a9\u01be\u01b4\u01ca\u01d9\u01d8\u01be\u01af\u01ab\u01e0\u01d2", (byte) 110, 66);
                    break;
                }
                }
            }
        }
        catch(Throwable thrown) {
            // Rethrows the original throwable unwrapped, so a checked exception escapes the static
            // initializer as itself.
            throw PluginInfo.rethrowUnchecked(thrown);
        }
    }

    // bootstrap for the string call sites; looked up by the name "c"
    private static Object c(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(PluginInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558", (byte) 76, 69), PluginInfo.class.getClassLoader())).asType(dynMethodType));
        }
        catch(Exception exception) {
            // Lookup failures carry the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.D("\u04fc\u0509\u0508\u04cb\u050b\u0507\u0502\u050b\u0516\u0505\u04d2\u0510\u0514\u050d\u0510\u0516\u04d8\u0869\u084e\u0869\u0861\u084e\u086d\u0843\u0873\u0869\u086e\u04ee", (byte) 76, 68) + dynMethodName + StringDecoder7.D("\u04d3", (byte) 76, 68) + dynMethodType.toString(), exception);
        }
    }

    // decrypts and caches the string in the given slot; looked up by the name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before it is turned into key bytes.
        long mixedKey = key ^ 15L ^ 0x7c326619eab5c6a7L;
        // A filled cache slot skips decryption. Each slot is decrypted at most once unless two
        // threads race here, in which case both store the same result.
        if(PluginInfo.decryptedCache[index] != null) {
            return PluginInfo.decryptedCache[index];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (15 + 54), (byte) (57 + 26), (byte) (30 + 17), (byte) (11 + 56), (byte) (18 + 48), 67, (byte) (10 + 37), (byte) (71 + 9), (byte) (55 + 20), (byte) (40 + 27), (byte) (59 + 24), (byte) (7 + 46), 80, (byte) (87 + 10), (byte) (37 + 63), (byte) (73 + 27), (byte) (24 + 81), (byte) (107 + 3), (byte) (87 + 16)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67), (byte) (58 + 25)}, StandardCharsets.UTF_8));
        }
        catch(Exception exception) {
            throw new RuntimeException(StringDecoder7.F("\u0575\u0582\u0581\u0544\u0584\u0580\u057b\u0584\u058f\u057e\u054b\u0589\u058d\u0586\u0589\u058f\u0551\u08e2\u08c7\u08e2\u08da\u08c7\u08e6\u08bc\u08ec\u08e2\u08e7", (byte) 86, 70));
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (mixedKey >>> 56);
        for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
        }
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Decryption reads the Base64 text from encryptedStrings at the same index, so both arrays
        // must stay the same length.
        PluginInfo.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginInfo.encryptedStrings[index])), StandardCharsets.UTF_8);
        return PluginInfo.decryptedCache[index];
    }

    // Generic rethrow: T is inferred as unchecked, so any throwable leaves without being declared.
    // The return type lets callers write "throw", which tells the compiler the path ends.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeStringA(int index, long key) {
        // Cells 0 and 2 to 4 hold call sites; cell 1 holds the bootstrap handle.
        CallCell cell = PluginInfo.CallCell.cells.get(0);
        if(cell == null) {
            try {
                cell = PluginInfo.CallCell.keep(0, PluginInfo.CallCell.bootstrapSite(PluginInfo.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PluginInfo.stringIntLongType()), null);
            }
            catch(LinkageError error) {
                cell = PluginInfo.CallCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape. The String cast and the
            // primitive arguments supply it, and any mismatch throws WrongMethodTypeException.
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thrown) {
            throw PluginInfo.CallCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallCell cell = PluginInfo.CallCell.cells.get(1);
        if(cell == null) {
            try {
                cell = PluginInfo.CallCell.keep(1, MethodHandles.lookup().findStatic(PluginInfo.class, "c", PluginInfo.bootstrapType()), null);
            }
            catch(ReflectiveOperationException exception) {
                cell = PluginInfo.CallCell.keep(1, null, PluginInfo.CallCell.failure(exception));
            }
            catch(LinkageError error) {
                cell = PluginInfo.CallCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokeStringB(int index, long key) {
        CallCell cell = PluginInfo.CallCell.cells.get(2);
        if(cell == null) {
            try {
                cell = PluginInfo.CallCell.keep(2, PluginInfo.CallCell.bootstrapSite(PluginInfo.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", PluginInfo.stringIntLongType()), null);
            }
            catch(LinkageError error) {
                cell = PluginInfo.CallCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thrown) {
            throw PluginInfo.CallCell.pass(thrown);
        }
    }

    private static String invokeStringC(int index, long key) {
        CallCell cell = PluginInfo.CallCell.cells.get(3);
        if(cell == null) {
            try {
                cell = PluginInfo.CallCell.keep(3, PluginInfo.CallCell.bootstrapSite(PluginInfo.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", PluginInfo.stringIntLongType()), null);
            }
            catch(LinkageError error) {
                cell = PluginInfo.CallCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thrown) {
            throw PluginInfo.CallCell.pass(thrown);
        }
    }

    private static String invokeStringD(int index, long key) {
        CallCell cell = PluginInfo.CallCell.cells.get(4);
        if(cell == null) {
            try {
                cell = PluginInfo.CallCell.keep(4, PluginInfo.CallCell.bootstrapSite(PluginInfo.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", PluginInfo.stringIntLongType()), null);
            }
            catch(LinkageError error) {
                cell = PluginInfo.CallCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch(Throwable thrown) {
            throw PluginInfo.CallCell.pass(thrown);
        }
    }

    // Caches one linked value or one linkage failure per slot, like an invokedynamic call site.
    private static final class CallCell {

        /**
         * Has 5 slots: four string sites plus the shared bootstrap handle.
         */
        static final AtomicReferenceArray<CallCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallCell(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * Only the first value stored wins. Threads that lose the race get the stored cell, so
         * every caller uses the same site or sees the same error.
         */
        static CallCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A failed link stays failed, and every later call rethrows the same error.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * argv is (lookup, name, type). The site's target must have exactly the requested type, as
         * the JVM requires for invokedynamic.
         */
        static Object bootstrapSite(MethodHandle mh, Object... argv) {
            try {
                Object site = mh.invokeWithArguments(argv);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(argv[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error e) {
                // Errors pass through as they are, and everything else is wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... argv) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) argv[2]).invoke(mh.invokeWithArguments(argv));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to its linkage-error counterpart, so cell 1 can store it. A
         * cause that is already a LinkageError is returned as is. Otherwise the default is
         * IncompatibleClassChangeError, which the later checks replace by type.
         */
        static LinkageError failure(ReflectiveOperationException exc) {
            if (exc.getCause() instanceof LinkageError) {
                return (LinkageError) exc.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) {
                error = new IllegalAccessError(exc.getMessage());
            }
            if (exc instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exc.getMessage());
            }
            if (exc instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exc.getMessage());
            }
            // The cause is the underlying cause when there is one, else the exception itself.
            error.initCause(exc.getCause() == null ? exc : exc.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        // Reversing -1 gives -1, an all-ones mask, so the AND in the constructor keeps the index
        // as is.
        PluginInfo.keyMaskB = Integer.reverse(-1);
        PluginInfo.nameSearchKey = Long.reverse(-4734725647887126817L);
        // The right shift gives 1. A shift of -8 on an int uses distance 24, so 256 << 24
        // overflows to 0, and the result is 1.
        PluginInfo.nameReplaceIndex = 256 >>> 8 | 256 << ~8 + 1;
        PluginInfo.nameReplaceKey = Long.reverse(5641567893574495967L);
        PluginInfo.nameReplaceMask = Long.reverse(-1152921504606846976L);
        // Reversing bit 30 gives bit 1, so this is 2.
        PluginInfo.descriptionSearchIndex = Integer.reverse(1073741824);
        PluginInfo.descriptionSearchKey = Long.reverse(-4734725647887126817L);
        // Shift distances are taken mod 32, so 76 acts as 12 and -76 as 20. 12288 >>> 12 = 3 and
        // 12288 << 20 overflows to 0, so the result is 3.
        PluginInfo.descriptionReplaceIndex = 12288 >>> 76 | 12288 << ~76 + 1;
        PluginInfo.descriptionReplaceKey = Long.reverse(-4734725647887126817L);
        // Reversing bit 29 gives bit 2, so there are 4 slots. Valid indices are 0 to 3, matching
        // the four indices above.
        PluginInfo.tagCount = Integer.reverse(536870912);
        PluginInfo.queueSlots = Integer.reverse(536870912);
        // Both arrays must exist before initStrings writes into them, and the slot fields must be
        // set before any constructor call. Static initialization guarantees the latter.
        PluginInfo.decryptedCache = new String[PluginInfo.tagCount];
        PluginInfo.encryptedStrings = new String[PluginInfo.queueSlots];
        PluginInfo.initStrings();
    }
}
