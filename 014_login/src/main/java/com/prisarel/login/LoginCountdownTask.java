/*
 * Sends a waiting player a countdown while the player is still online and listed in
 * PendingLogins.names, and otherwise drops the name and resets the handle the task was scheduled
 * with. Every text fragment comes from a decodeSite method. Each one links a call site once
 * through bootstrapHandle and bootstrap, then calls its target with an index and a key. That
 * target, a, decrypts a Base64 entry of encryptedStrings into decryptedCache. The static
 * initializer computes the constants and then calls initStrings, so the table is filled before the
 * constructor or run can ask for a fragment.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginCountdownTask implements Runnable {
    private final PlayerSession player;
    private final PluginSession authManager;
    private final boolean useSeconds;
    private final ConfigStore taskScheduler;
    private final String messageFormat;

    /**
     * Indexes and keys passed to the decodeSite methods, plus scheduling and packet arguments, all
     * set in the static initializer below. Each (x >>> n | x << ~n+1) or (x >>> n | x << -n) form
     * there rotates x right by n mod 32, and the trailing & ~0 keeps every bit.
     */
    private static final int emptyIndex;
    private static final int startIndex;
    private static final long separatorKey;
    private static final long separatorKeyMask;
    private static final int fillValue;
    private static final int entryPrefixIndex;
    private static final int entryPrefixIndexMask;
    private static final long entryPrefixKey;
    private static final int entrySuffixIndex;
    private static final long entrySuffixKey;
    private static final long entrySuffixKeyMask;
    private static final int scheduleFlag;
    private static final long scheduleDelay;
    private static final long schedulePeriod;
    private static final int queuePrefixIndex;
    private static final int queuePrefixIndexMask;
    private static final long queuePrefixKey;
    private static final int queueMiddleIndex;
    private static final long queueMiddleKey;
    private static final int singleCount;
    private static final int singularIndex;
    private static final long singularKey;
    private static final long singularKeyMask;
    private static final int pluralIndex;
    private static final int pluralIndexMask;
    private static final long pluralKey;
    private static final int queueSuffixIndex;
    private static final long queueSuffixKey;
    private static final int firstIndex;
    private static final int secondsUnit;
    private static final int millisUnit;
    private static final int titleIndex;
    private static final long titleKey;
    private static final long titleKeyMask;
    private static final int decryptedSize;
    private static final int encodedSize;
    private static final int reverseMarker = Integer.reverse(Integer.MIN_VALUE);
    private static final int packetFlag;
    private static final int packetMask;
    private static final int packetLimit;
    private static long keySeed;

    /**
     * Holds lazily decrypted text, using the same index as encryptedStrings; a null slot means
     * that entry has not been decrypted yet.
     */
    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;

    static {
        
        startIndex = Integer.reverse(0);
        // Rotating zero gives zero, so emptyIndex, packetFlag and firstIndex are all 0, just as
        // Integer.reverse(0) makes startIndex and fillValue 0.
        emptyIndex = (0 >>> 199 | 0 << ~199+1) & ~0;
        separatorKey = Long.reverse(-2497430911517239259L);
        separatorKeyMask = Long.reverse(3170534137668829184L);
        fillValue = Integer.reverse(0);
        entryPrefixIndex = Integer.reverse(-2147483648);
        // Integer.reverse(-1) is -1, all ones, so every index ANDed with one of the *IndexMask
        // fields is left unchanged.
        entryPrefixIndexMask = Integer.reverse(-1);
        entryPrefixKey = Long.reverse(-1056279030758680539L);
        entrySuffixIndex = Integer.reverse(1073741824);
        entrySuffixKey = Long.reverse(-2497430911517239259L);
        entrySuffixKeyMask = Long.reverse(3170534137668829184L);
        scheduleFlag = (524288 >>> 51 | 524288 << ~51+1) & ~0;
        scheduleDelay = Long.reverse(1711367858400788480L);
        schedulePeriod = Long.reverse(5476377146882523136L);
        titleIndex = (768 >>> 232 | 768 << -232) & ~0;
        titleKey = Long.reverse(-2497430911517239259L);
        titleKeyMask = Long.reverse(3170534137668829184L);
        queuePrefixIndex = (67108864 >>> 184 | 67108864 << ~184+1) & ~0;
        queuePrefixIndexMask = Integer.reverse(-1);
        queuePrefixKey = Long.reverse(-1056279030758680539L);
        queueMiddleIndex = Integer.reverse(-1610612736);
        queueMiddleKey = Long.reverse(-1056279030758680539L);
        singleCount = Integer.reverse(-2147483648);
        singularIndex = Integer.reverse(1610612736);
        singularKey = Long.reverse(-2497430911517239259L);
        singularKeyMask = Long.reverse(3170534137668829184L);
        pluralIndex = Integer.reverse(-536870912);
        pluralIndexMask = Integer.reverse(-1);
        pluralKey = Long.reverse(-1056279030758680539L);
        queueSuffixIndex = Integer.reverse(268435456);
        queueSuffixKey = Long.reverse(-1056279030758680539L);
        packetFlag = (0 >>> 12 | 0 << ~12+1) & ~0;
        packetMask = Integer.reverse(335544320);
        packetLimit = (335544320 >>> 216 | 335544320 << -216) & ~0;
        firstIndex = (0 >>> 8 | 0 << ~8+1) & ~0;
        secondsUnit = Integer.reverse(1073741824);
        millisUnit = Integer.reverse(1073741824);
        decryptedSize = (-2147483644 >>> 95 | -2147483644 << ~95+1) & ~0;
        encodedSize = Integer.reverse(-1879048192);
        // Both arrays are sized here, before initStrings writes into encryptedStrings, so the call
        // to initStrings must stay last.
        decryptedCache = new String[decryptedSize];
        encryptedStrings = new String[encodedSize];
        initStrings();
    }
    @Override
    public void run() {
      // Both conditions must hold on every tick; once the player leaves or the name is taken out
      // of PendingLogins.names, the else branch tidies up instead of sending anything.
      if (player.isOnline() && PendingLogins.names.contains(player.getName())) {
          int count = LoginMainQueueTask.taskCount();
          // The queue line is sent only for a positive count. For example, with count 3 the
          // message is prefix + "3" + middle, then the plural fragment because 3 differs from
          // singleCount, then the suffix.
          if (count > 0) {
            player.sendPacket(
                decodeSite0(titleIndex, titleKey ^ titleKeyMask),
                decodeSite1(queuePrefixIndex & queuePrefixIndexMask, queuePrefixKey)
                    + count
                    + decodeSite2(queueMiddleIndex, queueMiddleKey)
                    + (count == singleCount ? decodeSite3(singularIndex, singularKey ^ singularKeyMask) : decodeSite4(pluralIndex & pluralIndexMask, pluralKey))
                    + decodeSite5(queueSuffixIndex, queueSuffixKey),
                packetFlag,
                packetMask,
                packetLimit);
          }
          // One string is built per Metrics value, enabled or not, and formatted is sized to
          // match. With firstIndex at 0 the loop covers every unit.
          Metrics[] units = Metrics.values();
          String[] formatted = new String[units.length];
          for (int index = firstIndex; index < units.length; index++) {
            formatted[index] = useSeconds
                ? units[index].formatSeconds(TimeUnit.MILLISECONDS, secondsUnit)
                : units[index].formatMillis(TimeUnit.MILLISECONDS, millisUnit);
          }
          // The formatted strings are passed in Metrics order as varargs. The specifiers built
          // into messageFormat consume them in turn, and String.format ignores any surplus
          // arguments.
          player.sendPrimary(String.format(messageFormat, (Object[]) formatted));
      } else {
          // Removing the name first means a later tick fails the contains check. Reset is then
          // called on the handle that create returned in the constructor.
          PendingLogins.names.remove(player.getName());
          authManager.reset();
      }
    }
    
    /**
     * Fills encryptedStrings so that a can later decrypt entries by index. Any failure is rethrown
     * unchecked, and because this runs from the static initializer, a non-Error failure surfaces
     * as ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            keySeed = -6621707869971879237L;
            long key = keySeed ^ 0xc8b6a614bd3192d3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The long is split into 8 bytes, most significant first. For example,
            // 0x0102030405060708L gives bytes 01 through 08, because shifting left by index*8 and
            // then right by 56 isolates byte number index.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << (index * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first variant of the table is loaded
            int variants = 1;
            // With variants fixed, only case 0 runs, which fills entries 0 through 8; the other
            // cases are never reached.
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int cacheIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants before it becomes key bytes, so callers
        // pass a pre-mixed key rather than the raw one.
        key = key ^ 0x34L ^ 0xc8b6a614bd3192d3L;

        // Decryption runs only on the first request for an index. Later calls return the cached
        // string, so each entry is decrypted at most once per slot.
        if (decryptedCache[cacheIndex] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is turned into an unchecked
                // RuntimeException, keeping the thrown types to the declared crypto exceptions and
                // unchecked ones.
                throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << (index * 8) >>> 56);
            }

            // The key goes through a DES key spec with an all-zero 8-byte IV, so the same index
            // and key always yield the same plaintext.
            cipher.init(Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            decryptedCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder()
                .decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[cacheIndex];
    }

    /**
     * The cast to the erased type T lets a checked throwable escape without a throws clause.
     * Declaring a return type lets callers write throw sneakyThrow(x), so the compiler treats the
     * path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
  
   public LoginCountdownTask(CallSiteTable annotatedHandles, PlayerSession player, boolean useSeconds) {
    StringBuilder messageBuilder = new StringBuilder();
    // builderMode starts nonzero, so the first enabled unit gets no separator and then sets
    // builderMode to fillValue, which is 0. Every later enabled unit is then preceded by a
    // separator.
    int builderMode = reverseMarker;
    for (Metrics unit : Metrics.values()) {
     if (unit.isEnabled()) {
      if (builderMode == 0) {
       messageBuilder.append(decodeSite6(emptyIndex, separatorKey ^ separatorKeyMask));
      } else {
       builderMode = fillValue;
      }
      // Each enabled unit adds a prefix, its label and a suffix. For example, three enabled units
      // give entry, separator, entry, separator, entry.
      messageBuilder.append(decodeSite8(entryPrefixIndex & entryPrefixIndexMask, entryPrefixKey)).append(unit.label).append(decodeSite7(entrySuffixIndex, entrySuffixKey ^ entrySuffixKeyMask));
     }
    
    }
   
    this.messageFormat = messageBuilder.toString();
    this.player = player;
    this.useSeconds = useSeconds;
    this.taskScheduler = annotatedHandles.getConfigStore();
    // The task hands itself to the registry's create method with the delay and period in
    // milliseconds. The fields run reads are assigned just before this, and the returned handle is
    // what run later resets.
    this.authManager = annotatedHandles.getRegistry().create(scheduleFlag != 0, this, scheduleDelay, schedulePeriod, TimeUnit.MILLISECONDS);
  }

    /**
     * Caches linkage results per slot. Slot 1 holds the bootstrap handle; slot 0 and slots 2
     * through 9 hold the call sites for decodeSite0 through decodeSite8.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only installs into an empty slot, so when threads race the first
            // stored result wins. Every caller then returns that same stored result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * A stored error is thrown again on every call, so a link that failed once fails the same
         * way each time rather than being retried.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }
        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * requested MethodType. Errors pass through unchanged, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * This requires a bootstrap with at least two parameters, the first being a Lookup. The
         * result is then passed through an identity handle of the class in arguments[2], which
         * casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Reflective failures are mapped to linkage errors. A LinkageError cause is returned as
         * is; otherwise IncompatibleClassChangeError is the default, replaced by the matching
         * access, method or field error. The cause is set to the original cause when there is one,
         * otherwise to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
    // Links a call site to the static method a.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The call site is mutable and its target is adapted with asType to the requested
            // type. A lookup or descriptor failure becomes a RuntimeException whose message
            // includes the requested name and type.
            return new MutableCallSite(
                    caller.findStatic(LoginCountdownTask.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 95, 70),
                                    LoginCountdownTask.class.getClassLoader())
                    ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67)
                    + name
                    + StringDecoder7.A("", (byte) 95, 65)
                    + type.toString(), e);
        }
    }
    /**
     * The handle is looked up once and kept in cell 1. Reflective failures are converted through
     * failure, and both kinds of error are stored so later calls rethrow them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
            LoginCountdownTask.class,
            "",
            bootstrapType()
          ), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Matches the signature of bootstrap: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * Matches the signature of a, (int, long) returning String. site checks each call site's
     * target against this type, which is what lets invokeExact below succeed.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    private static String decodeSite0(int operand, long seed) {
    // Cell 0 caches the call site for the packet title. Only LinkageError is caught here, and
    // BootstrapMethodError from site is one, so link failures are cached too.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(0, null, error);
     }
    }
    
    try {
     
     // invokeExact needs the exact (int, long)String type. Any throwable from the target is
     // rethrown unchecked through pass.
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite1(int operand, long seed) {
    // Cell 2 serves the queue message prefix and follows the same link-once-then-invoke pattern as
    // decodeSite0.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(2, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite2(int operand, long seed) {
    // Cell 3 serves the text between the count and the singular or plural word.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(3, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite3(int operand, long seed) {
    // Cell 4 serves the word used when count equals singleCount.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(4, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite4(int operand, long seed) {
    // Cell 5 serves the word used for any other positive count.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(5, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite5(int operand, long seed) {
    // Cell 6 serves the closing fragment of the queue message.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(6, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite6(int operand, long seed) {
    // Cell 7 serves the separator the constructor puts between the entries of the format.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(7, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite7(int operand, long seed) {
    // Cell 8 serves the fragment appended after each unit label.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(8, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
   private static String decodeSite8(int operand, long seed) {
    // Cell 9 serves the fragment placed before each unit label. It is the last of the nine cached
    // call sites, which together with cell 1 fill all ten slots of cells.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
     try {
      
      linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
     } catch (LinkageError error) {
      
      linked = CallSiteLinkage.keep(9, null, error);
     }
    }
    
    try {
     
     return (String) ((CallSite) linked.get()).getTarget().invokeExact(operand, seed);
    } catch (Throwable error) {
     
     throw CallSiteLinkage.pass(error);
    }
   }
}
