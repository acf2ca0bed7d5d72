/*
 * Reads fields in wire order from a byte array and writes the same formats into Guava
 * ByteArrayDataOutput buffers. It supports big-endian primitives and two string forms: DataInput's
 * two-byte-length form, and a var-int byte count followed by UTF-8. Every read moves the one
 * stream position, so callers must read fields in the order they were written. Limits, masks and
 * flags are static fields derived in the static initializer from a constants table. Some strings
 * (an error message, a placeholder for null) come from lazily linked method-handle call sites that
 * run Base64 table entries through a cipher.
 */
package com.prisarel.login;

import com.google.common.base.Charsets;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.prisarel.login.lib.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PacketReader implements Closeable {
    /**
     * All read methods share this stream, so each read advances the position for the next one.
     */
    final DataInputStream input;
    final byte[] data;

    /**
     * The stream wraps a clone, so later edits to the caller's array do not change what is read,
     * while getData still returns the caller's own array.
     */
    public PacketReader(byte[] data) {
        this.data = data;
        this.input = new DataInputStream(new ByteArrayInputStream(data.clone()));
    }

    /**
     * ByteArrayInputStream.available reports the exact count of unread bytes, so this picks one of
     * two static flags by whether any byte is left and answers with that flag's low bit.
     */
    public boolean hasRemaining() {
        try {
            int flag;
            if (input.available() > 0) {
                flag = hasRemainingFlag;
            } else {
                flag = noRemainingFlag;
            }
            return (flag & 1) != 0;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public byte[] getData() {
        return data;
    }

    public DataInputStream getInput() {
        return input;
    }

    // Primitive reads from the underlying stream
    public byte readByte() throws IOException {
        return input.readByte();
    }

    public char readChar() throws IOException {
        return input.readChar();
    }

    public short readShort() throws IOException {
        return input.readShort();
    }

    /**
     * Delegates with maxVarIntBytes as the bound on how many bytes the loop may consume.
     */
    public int readVarInt() throws IOException {
        return readVarIntBounded(maxVarIntBytes);
    }

    /**
     * Builds the value group by group from successive bytes; an end of stream before a terminating
     * byte surfaces as EOFException from readByte.
     */
    public int readVarIntBounded(int maxInt) throws IOException {
        int result = varIntInitialValue, shift = varIntInitialShift;
        while (true) {
            byte b = readByte();
            // The multiply binds before the shift and uses shift's old value, so the k-th byte
            // read lands at (varIntInitialShift + k) * varIntShiftStep bits before shift is
            // bumped.
            result |= (b & varIntValueMask) << shift++ * varIntShiftStep;

            // The bound is tested before the termination test, so a terminating byte that pushes
            // shift past maxInt still throws.
            if (shift > maxInt) {
                throw new RuntimeException(linkedMessage(varIntErrorIndex & varIntErrorMask, varIntErrorKey));
            } else if ((b & varIntContinueMask) != varIntContinueValue) {
                break;
            }
        }
        return result;
    }

    /**
     * The JSON text is read with readUTF, so it must have been written in DataOutput's writeUTF
     * form, not the var-int form of readString.
     */
    public JSONObject readJson() {
        return new JSONObject(readUTF());
    }

    public String readUTF() {
        try {
            // Expects an unsigned two-byte length and then modified UTF-8; checked exceptions such
            // as EOFException pass through rethrow unchecked.
            return input.readUTF();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reads the var-int form that writeString produces; null means the text was refused, not that
     * it was empty.
     */
    public String readString() {
        try {
            int length = readVarInt();
            // On this path the length prefix is already consumed but the body is left unread, so
            // the stream now points into the string's bytes.
            if (length > maxStringBytes) {
                // too large
                return null;
            }

            // Checking before allocating keeps a large declared length from creating a buffer the
            // data cannot fill.
            int available = input.available();
            if (available < length) {
                // incomplete
                return null;
            }

            byte[] bytes = new byte[length];
            input.read(bytes);
            // Decodes standard UTF-8, unlike readUTF's modified form; malformed sequences become
            // replacement characters rather than an error.
            return new String(bytes, Charsets.UTF_8);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int readUnsignedByte() throws IOException {
        return input.readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException {
        return input.readUnsignedShort();
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    /**
     * Returns how many bytes were actually skipped, which is fewer than n near the end of the
     * data.
     */
    public int skipBytes(int n) throws IOException {
        return input.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    public long readLong() throws IOException {
        return input.readLong();
    }

    public float readFloat() throws IOException {
        return input.readFloat();
    }

    public double readDouble() throws IOException {
        return input.readDouble();
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
        }
    }

    ////////////
    // CIPHER //
    ////////////

    static void initStringTable() {
        // Sets keySeed, builds a cipher and a DESKeySpec key the same way decodeString does, then
        // fills slots of encodedStrings from StringDecoder7 inside a loop whose exits depend on
        // the lengths of decoded strings.
        try {
            keySeed = 3658844130336233237L;
            // This key lacks the extra 0x21L that decodeString mixes into its key.
            long key = keySeed ^ 0xcf535db2d383086L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 36, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 36, 68));
            byte[] keyBytes = new byte[constants[25]];
            // The first key byte is the key shifted right by constants[26]; each later byte is
            // first shifted left by i * constants[25] so a different part of the long lands in the
            // kept low bits.
            keyBytes[constants[2]] = (byte) (key >>> constants[26]);
            for (int i = constants[6]; i < constants[25]; i++) {
                keyBytes[i] = (byte) (key << i * constants[25] >>> constants[26]);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(constants[27], secretKey, new IvParameterSpec(new byte[constants[25]]));
            int count = constants[6];
            // The loop bounds and written slots come from the constants table, so which switch
            // cases run depends on those entries.
            for (int i = constants[2]; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[constants[2]] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[constants[6]] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    case 1:
                        encodedStrings[constants[2]] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[constants[6]] = StringDecoder7.A("", (byte) 36, 65);
                        // early exit depends on the length of a decoded string
                        if (StringDecoder7.A("", (byte) 36, 65).length() >= 4) {
                            return;
                        }
                        break;
                    case 2:
                        encodedStrings[constants[2]] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    case 4:
                        encodedStrings[constants[2]] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    default:
                        break;
                }
                // The string length is never negative, so the negation is never positive and this
                // return is never taken.
                if (-StringDecoder7.C("", (byte) 36, 67).length() > 0) {
                    return;
                }
            }
            if (StringDecoder7.C("", (byte) 36, 67).length() <= 0) {
                return;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Runs encodedStrings[id] once through a cipher keyed from seed and caches the UTF-8 text in
     * decodedStrings[id]; later calls with the same id return the cached string and ignore seed.
     */
    private static String decodeString(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // seed is mixed with two fixed values, so only seeds that give the same key as the one
        // used to produce the table entry yield readable text.
        long key = seed ^ 0x21L ^ 0xcf535db2d383086L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("",
                        (byte) 97, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("",
                        (byte) 97, 70));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers see no checked exception for lookup.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 97, 67));
            }
            byte[] keyBytes = new byte[constants[25]];
            keyBytes[constants[2]] = (byte) (key >>> constants[26]);
            for (int i = constants[6]; i < constants[25]; i++) {
                keyBytes[i] = (byte) (key << i * constants[25] >>> constants[26]);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(constants[27], secretKey, new IvParameterSpec(new byte[constants[25]]));
            // The table entry must be valid Base64; otherwise the decoder throws
            // IllegalArgumentException before the cipher runs.
            byte[] decoded = Base64.getDecoder().decode(encodedStrings[id]);
            decodedStrings[id] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    //////////
    // MISC //
    //////////

    public static byte[] encodeStrings(String... str) {
        // Writes each string in the var-int form; none is preceded by a prefix, unlike
        // buildFromStrings.
        return encodeWith(out -> writeStrings(str, out));
    }

    /**
     * Creates a fresh buffer, lets the callback write into it and returns the collected bytes;
     * buildBytes below does the same steps.
     */
    public static byte[] encodeWith(Consumer<ByteArrayDataOutput> serializing) {
        ByteArrayDataOutput output = ByteStreams.newDataOutput();
        serializing.accept(output);
        return output.toByteArray();
    }

    public static byte[] buildBytes(Consumer<ByteArrayDataOutput> serializing) {
        ByteArrayDataOutput output = ByteStreams.newDataOutput();
        serializing.accept(output);
        return output.toByteArray();
    }

    // The older form of the proxy's messages (017's DataReader): the prefix and the strings as
    // modified UTF-8, as readUTF reads them.
    public static byte[] buildWithPrefix(String prefix, Consumer<ByteArrayDataOutput> data) {
        ByteArrayDataOutput buffer = ByteStreams.newDataOutput();
        // The prefix goes first, so a reader must consume it with readUTF before the callback's
        // data.
        buffer.writeUTF(prefix);
        data.accept(buffer);
        return buffer.toByteArray();
    }

    /**
     * Every string, the prefix included, ends up in writeUTF form, matching readUTF on the other
     * side.
     */
    public static byte[] buildFromStrings(String prefix, String... data) {
        return buildWithPrefix(prefix, out -> writeStringArray(data, out));
    }

    ///////////////////
    // SERIALIZATION //
    ///////////////////

    private static void writeStringArray(String[] data, ByteArrayDataOutput out) {
        // A null element is replaced by the string from linkedDecode, because writeUTF cannot take
        // null.
        for (String data1 : data)
            out.writeUTF(data1 == null ? linkedDecode(nullStringIndex & nullStringMask, nullStringKey) : data1);
    }

    private static void writeStrings(String[] strings, ByteArrayDataOutput output) {
        // Elements before writeStringsStart are skipped; that field is set from the same
        // expression as varIntInitialShift and noRemainingFlag.
        for (int i = writeStringsStart; i < strings.length; i++) {
            String data = strings[i];
            writeString(data != null ? data : linkedDecode(nullStringIndex & nullStringMask, nullStringKey), output);
        }
    }

    /**
     * Returns oversizeResult != 0 without writing anything when the text is too long, otherwise
     * successResult != 0 after writing the var-int byte count and the UTF-8 bytes.
     */
    public static boolean writeString(String data, ByteArrayDataOutput output) {
        // The limit is on the char count, while the written prefix is the UTF-8 byte count, which
        // is larger whenever a char needs more than one byte.
        if (data.length() > maxStringLength) {
            // too big
            return oversizeResult != 0;
        }

        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length, output);
        output.write(bytes);
        return successResult != 0;
    }

    /**
     * Emits the value's low bits first, one group per byte, marking every byte but the last with
     * varIntWriteContinueBit; the do-while makes a zero value still produce one byte.
     */
    public static void writeVarInt(int value, ByteArrayDataOutput output) {
        do {
            int temp = (value & varIntWriteValueMask);
            // The unsigned shift does not copy the sign bit back in, so a negative value is
            // written like a large unsigned one.
            value >>>= varIntWriteShift;
            if (value != 0) {
                temp |= varIntWriteContinueBit;
            }
            output.writeByte(temp);
        } while (value != 0);
    }

    ///////////////
    // CONSTANTS //
    ///////////////

    static long keySeed;
    /**
     * Both keys are set from Long.reverse of the same literal and so hold the same value.
     */
    static long varIntErrorKey, nullStringKey;

    /**
     * Both flags are read only through their low bit in hasRemaining.
     */
    static int hasRemainingFlag, noRemainingFlag;
    static int maxVarIntBytes, varIntInitialValue, varIntInitialShift, varIntValueMask, varIntShiftStep,
            varIntErrorIndex, varIntErrorMask, varIntContinueMask, varIntContinueValue;
    static int maxStringBytes, maxStringLength, oversizeResult, successResult;
    static int varIntWriteValueMask, varIntWriteShift, varIntWriteContinueBit;
    static int writeStringsStart, nullStringIndex, nullStringMask;
    static int decodedTableSize, encodedTableSize;
    /**
     * Shared source for every derived field below; it must be filled before any of them is
     * computed.
     */
    static int[] constants;
    static String[] decodedStrings, encodedStrings;

    static {
        // The order matters: fields read the constants table, the two arrays need their sizes
        // first, and initStringTable writes into encodedStrings.
        initConstants();
        // Shifting left by -n equals shifting left by 32 - n because Java keeps only the low five
        // bits of an int shift count, so this rotates constants[0] right by constants[1].
        hasRemainingFlag = constants[0] >>> constants[1] | constants[0] << -constants[1];
        noRemainingFlag = Integer.reverse(constants[2]);
        maxVarIntBytes = Integer.reverse(constants[3]);
        varIntInitialValue = constants[2] >>> constants[4]
                | constants[2] << (constants[4] ^ constants[5]) + constants[6];
        varIntInitialShift = Integer.reverse(constants[2]);
        varIntValueMask = Integer.reverse(constants[7]);
        varIntShiftStep = constants[8] >>> constants[9]
                | constants[8] << (constants[9] ^ constants[5]) + constants[6];
        varIntErrorIndex = (constants[2] >>> constants[10] | constants[2] << -constants[10]) & constants[5];
        varIntErrorMask = Integer.reverse(constants[5]);
        varIntErrorKey = Long.reverse(3236800224308192076L);
        varIntContinueMask = Integer.reverse(constants[11]);
        // The continue mask, continue value and write continue bit all come from
        // Integer.reverse(constants[11]) and must change together.
        varIntContinueValue = Integer.reverse(constants[11]);
        maxStringBytes = constants[12] >>> constants[13]
                | constants[12] << (constants[13] ^ constants[5]) + constants[6];
        varIntWriteValueMask = constants[14] >>> constants[15]
                | constants[14] << (constants[15] ^ constants[5]) + constants[6];
        varIntWriteShift = constants[16] >>> constants[17] | constants[16] << -constants[17];
        varIntWriteContinueBit = Integer.reverse(constants[11]);
        maxStringLength = Integer.reverse(constants[18]);
        // Same expression as varIntErrorIndex, so the two fields are equal.
        oversizeResult = (constants[2] >>> constants[10] | constants[2] << -constants[10]) & constants[5];
        successResult = Integer.MIN_VALUE >>> constants[19] | Integer.MIN_VALUE << -constants[19];
        writeStringsStart = Integer.reverse(constants[2]);
        nullStringIndex = constants[20] >>> constants[21] | constants[20] << -constants[21];
        nullStringMask = Integer.reverse(constants[5]);
        nullStringKey = Long.reverse(3236800224308192076L);
        decodedTableSize = (constants[22] >>> constants[23]
                | constants[22] << (constants[23] ^ constants[5]) + constants[6]) & constants[5];
        encodedTableSize = Integer.reverse(constants[24]);
        decodedStrings = new String[decodedTableSize];
        encodedStrings = new String[encodedTableSize];
        // Runs last, after the tables exist.
        initStringTable();
    }

    // Fills the table the static fields above are derived from
    static void initConstants() {
        // Entries 5, 6, 12 and 27 depend on the lengths of StringDecoder7 results, so that class
        // must be usable while this class is still initializing.
        constants = new int[28];
        constants[0] = -(~0xa3 & 0xdff) & (~0x204 & 0x800f5f);
        constants[1] = 82 + 50 - 48 + 73 ^ 47 + 157 - 80 + 46;
        constants[2] = (0x79 ^ 0x28) & ~(0x11 ^ 0x40);
        constants[3] = -(-(~0x5ad0 & 0x7fdf) & (~0 & 0x6000250e));
        constants[4] = 0x5f ^ 0x1f ^ (0xb7 ^ 0x87);
        constants[5] = -StringDecoder7.E("", (byte) 43, 69).length();
        constants[6] = StringDecoder7.C("", (byte) 43, 67).length();
        constants[7] = -(~0x5673 & 0x2005673);
        constants[8] = 0x1f ^ 0x18;
        constants[9] = 51 + 87 - 107 + 129 + (0x1d ^ 0x46) - (100 + 46 - 69 + 62) + (0xb ^ 0x5b);
        constants[10] = 0x23 ^ 0x46;
        constants[11] = ~0x6e2d & 0x1006e2d;
        constants[12] = -(-StringDecoder7.E("", (byte) 43, 69).length() & (~0 & 0x3ffff));
        constants[13] = 0x7b ^ 0x37 ^ (0x4c ^ 0x52);
        constants[14] = ~0x1201 & 0x7f001201;
        constants[15] = (0x3a ^ 0x1f) + (95 + 110 - 109 + 33) - (13 + 5 - -90 + 37) + (9 + 48 - -40 + 34);
        constants[16] = 39 + 73 - 27 + 81 + (0x80 ^ 0x8c) - -(0x8b ^ 0x98) + (0xa ^ 0x11);
        constants[17] = (0x10 ^ 0x53) + (0x1e ^ 0x69) - (0x4c ^ 0x32) + (0x16 ^ 0x5f);
        constants[18] = -(-(~0x10c4 & 0x7ddd) & (~0x1064 & 0x27d7c));
        constants[19] = 0x56 ^ 0x49;
        constants[20] = -(~0x4ac0 & 0x7fff) & (~0x8c0 & 0x13dfe);
        constants[21] = (0x35 ^ 0x71) + (133 + 138 - 163 + 72) - (125 + 34 - 148 + 157) + (159 + 1 - 40 + 40);
        constants[22] = ~0x2e8b & 0x102e8b;
        constants[23] = 53 + 29 - -16 + 49;
        constants[24] = -(~3 & 0xf7b) & (~0x5080 & 0x40005ff7);
        constants[25] = 0x2a ^ 0x22;
        constants[26] = 0x9f ^ 0xa7;
        constants[27] = StringDecoder7.C("", (byte) 43, 67).length();
    }

    /**
     * T is inferred as an unchecked type at each call, so checked exceptions escape without being
     * declared; callers write throw rethrow(t) only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /////////////////
    // INVOKEDYNAMIC
    /////////////////

    private static final class CallSiteLinker {

        /**
         * Three slots hold the call site for linkedDecode (0), the bootstrap handle (1) and the
         * call site for linkedMessage (2).
         */
        static final AtomicReferenceArray<CallSiteLinker> keep = new AtomicReferenceArray<>(3);

        /**
         * Stores a new holder only if the slot is still empty and returns whatever the slot holds,
         * so under a race every thread gets the first stored holder.
         */
        static CallSiteLinker keep(int position, Object identity, LinkageError table) {
            CallSiteLinker keep = new CallSiteLinker(identity, table);
            keep.keep.compareAndSet(position, null, keep);
            return keep.keep.get(position);
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        final Object site;

        final LinkageError table;

        CallSiteLinker(Object site, LinkageError table) {
            this.site = site;
            this.table = table;
        }

        /**
         * A holder records either a value or a LinkageError; a recorded failure is thrown on each
         * use, so linking is not retried.
         */
        Object get() {
            if (table != null) {
                throw table;
            }
            return site;
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type()
                        .parameterCount() >= 2
                        && bsm.type()
                                .parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(bsm.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error keep) {
                throw keep;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals
         * arguments[2]; any non-Error throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (site instanceof CallSite) {
                    if (!((CallSite) site).getTarget()
                            .type()
                            .equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                }
                throw new ClassCastException();
            } catch (Error keep) {
                throw keep;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflection failure to the matching LinkageError; the later checks overwrite the
         * IncompatibleClassChangeError default, and an existing LinkageError cause is returned as
         * it stands.
         */
        static LinkageError failure(ReflectiveOperationException reflection) {
            if (reflection.getCause() instanceof LinkageError) {
                return (LinkageError) reflection.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflection.getMessage());
            }
            return (LinkageError) error.initCause(
                    reflection.getCause() != null ? reflection.getCause() : reflection);
        }
    }

    /**
     * Links slot 0 on first use via the bootstrap handle, then calls its target with the index and
     * seed.
     */
    private static String linkedDecode(int N, long SEED) {
        CallSiteLinker linker = CallSiteLinker.keep.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError th) {
                linker = CallSiteLinker.keep(0, null, th);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String; the casts make the
            // call match decodeType, otherwise WrongMethodTypeException is thrown.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact((int) N, (long) SEED);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Same steps as linkedDecode but cached in slot 2, giving a separate call site.
     */
    private static String linkedMessage(int N, long SEED) {
        CallSiteLinker linker = CallSiteLinker.keep.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError th) {
                linker = CallSiteLinker.keep(2, null, th);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact((int) N, (long) SEED);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Finds a static method of bootstrapType once and caches either the handle or the LinkageError
     * in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.keep.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PacketReader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflection) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflection));
            } catch (LinkageError th) {
                linker = CallSiteLinker.keep(1, null, th);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrapCallSite: a lookup, a name and a method type.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        // The type both call sites must have; site compares each target against it.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Looks up a static method whose name and descriptor come from StringDecoder7, adapts it with
     * asType to the requested type and wraps it in a MutableCallSite; a failure is rethrown with
     * the name and type in the message.
     */
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketReader.class, StringDecoder7.C("", (byte) 74, 67), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 74, 65), PacketReader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 74, 67) + name + StringDecoder7.D("", (byte) 74, 68) + type.toString(), e);
        }
    }

}
