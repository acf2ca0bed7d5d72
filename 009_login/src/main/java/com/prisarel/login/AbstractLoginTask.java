/*
 * Starts and stops a login plugin on a host session, and supplies three scheduler entries from
 * encrypted text. load() runs the subclass onStart() hook, initialises and registers the session
 * queue, and starts the main queue task. It then restores cached sessions or prompts each
 * remaining player to log in, registers listeners and schedules three entries; unload() runs
 * onStop() and flushes settings. The scheduled strings come from decryptSiteA/B/C, which lazily
 * build a call site through bootstrap(), cache it in Linkage cells, and reach a(), which decrypts
 * Base64 text with an 8-byte DESKeySpec and caches the result. The static initializer must fill
 * both string arrays before any of this runs.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

/**
 * Lombok generates a constructor taking only the final session field; subclasses supply onStart()
 * and onStop().
 */
@RequiredArgsConstructor
public abstract class AbstractLoginTask implements LoginPlugin2 {

    private static long keyLongH;
    private static int keyIntJ;
    private static long keyLongE;
    private static long keyLongG;
    /**
     * Plain-text cache filled by a(); a null slot means that index has not been decrypted yet.
     */
    private static String[] decrypt;
    /**
     * Seed for the key built in initStrings(); it is XORed with the same constant as in a() but
     * without the extra 0x4A.
     */
    private static long counter;
    private static long keyLongD;
    private static int keyIntI;
    private static int keyIntC;
    /**
     * Base64 cipher text per index, written by initStrings() and read by a().
     */
    private static String[] encryptedStrings;
    /**
     * Its service is cast to PluginContext in load(), getAccountManager() and isRegistered(), and
     * the session itself is cast to LoginPluginHost in unload().
     */
    private final PluginHost<?> session;
    private static long keyLongB;
    private static int keyIntK;
    private static int keyIntF;
    /**
     * Reversing 0 gives 0, so decryptSiteA reads index 0.
     */
    private static int reverseZero = Integer.reverse(0);

    static {
      keyLongB = Long.reverse(-5652585241033752086L);
      // Rotates 65536 right by 16, since int shift counts are taken mod 32: 65536 >>> 16 is 1 and
      // 65536 << 16 overflows to 0, so keyIntC is 1.
      keyIntC = (65536 >>> 80 | 65536 << -80) & ~0;
      keyLongD = Long.reverse(-2049705539137355286L);
      keyLongE = Long.reverse(5908722711110090752L);
      // Reversing bit 30 gives bit 1, so keyIntF is 2; keyLongG and keyLongH repeat D and E, so
      // decryptSiteB and decryptSiteC get equal seeds.
      keyIntF = Integer.reverse(0x40000000);
      keyLongG = Long.reverse(-2049705539137355286L);
      keyLongH = Long.reverse(5908722711110090752L);
      keyIntI = Integer.reverse(0);
      // Same rotation pattern: 0x60000000 >>> 29 gives 3 and the left shift by 3 overflows to 0,
      // so keyIntJ is 3; Integer.reverse(0xC0000000) below is also 3, so both arrays have three
      // slots.
      keyIntJ = (1610612736 >>> 189 | 1610612736 << ~189 + 1) & ~0;
      keyIntK = Integer.reverse(0xC0000000);
    decrypt = new String[keyIntJ];
    encryptedStrings = new String[keyIntK];
    // Must run after both arrays are allocated, because it writes into encryptedStrings.
    initStrings();
     }

    @Override
    public void load() {
        PluginContext playerContext = (PluginContext) session.getService();

        // Subclass setup runs before any queue, task or listener is set up.
        onStart();

        SessionQueue queueTask = playerContext.getSessionQueue();
        queueTask.init();
        ChannelRegistry.register(session.getEventBus().getHandlers(), queueTask);

        LoginMainQueueTask.start(playerContext);

        SessionCache sessionCache = playerContext.getSessionCache();
        playerContext.getPlayers().getAll().forEach(player -> {
            // Skipped players get neither a restored session nor a prompt.
            if (player.isSkipped()) return;
            // findSession serves as a presence test and requireSession then fetches the entry;
            // putting into the store map replaces any entry already held for that player.
            if (sessionCache.findSession(player) != null) {
                playerContext.getSessionStore().getMap().put(player, sessionCache.requireSession(player));
            } else {
                // keyIntI is 0, so the message is formatted with an empty argument array.
                player.send(MessageSender.format(LoginMessage.LOGIN_REQUIRED, new Object[keyIntI]));
            }
        });

        ListenerRegistrar.register(playerContext);

        ScheduledTasks scheduledTasksImpl = playerContext.getHost().getScheduler();
        // Index 0 with seed keyLongB resolves slot 0 of encryptedStrings through the slot-0 call
        // site; the next two calls use indexes 1 and 2.
        scheduledTasksImpl.schedule(decryptSiteA(reverseZero, keyLongB), playerContext.getConfig().getTimeout());
        scheduledTasksImpl.schedule(decryptSiteB(keyIntC, keyLongD ^ keyLongE), MessageSender.defaultLocaleKey());
        scheduledTasksImpl.schedule(decryptSiteC(keyIntF, keyLongG ^ keyLongH), MessageType.currentType().name().toLowerCase(Locale.ENGLISH));
    }

    public abstract void onStart();

    // Named "a" because the call-site bootstrap looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The call sites pass the seed through unchanged, so this XOR is the whole key derivation.
      long key = seed ^ 0x4AL ^ 0x517D15A3100C36E0L;
      String result = decrypt[index];
      // Decryption happens once per index; later calls return the cached string.
      if (result == null) {
        Cipher cipher;
        SecretKeyFactory factory;
        try {
          cipher = Cipher.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
          factory = SecretKeyFactory.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception ex) {
          // Provider lookup failures become an unchecked exception.
          throw new RuntimeException(StringDecoder7.B("", (byte) 38, 66));
        }

        // Splits the 64-bit key into big-endian bytes: for key 0x0102030405060708 the array
        // becomes 01, 02, ..., 08, because each left shift moves byte i to the top before >>> 56.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
          keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
        }

        // The IV is eight zero bytes.
        cipher.init(Cipher.DECRYPT_MODE,
            factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
            new javax.crypto.spec.IvParameterSpec(new byte[8])
        );

        // The text is Base64-decoded, decrypted in one doFinal call and read as UTF-8; a null
        // entry in encryptedStrings fails here.
        result = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
            java.nio.charset.StandardCharsets.UTF_8
        );
        decrypt[index] = result;
      }
      return result;
    }

    @SneakyThrows
    private static void initStrings() {
      counter = 6305753749463740871L;
      // Builds the key the same way as a(), from counter.
      long key = counter ^ 0x517D15A3100C36E0L;
      int length = 1;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
      }

      byte[] initialVector = new byte[8];
      IvParameterSpec spec = new IvParameterSpec(initialVector);
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), spec);

      // length is 1, so the body runs only for i = 0, and case 0 fills all three slots.
      for (int i = 0; i < length; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 78, 66);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 78, 66);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
            continue;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
            continue;
          default:
            continue;
        }
      }
    }

    @Override
    public void unload() {
        // The subclass stop hook runs before settings are flushed.
        onStop();
        KeyRecord settings = ((LoginPluginHost) session).getSettings();
        // A null settings object is skipped, so unload still completes.
        if (settings != null) {
            settings.flush();
        }
    }

    /**
     * Bootstrap reached through bootstrapHandle(): parses a method descriptor with this class's
     * loader, finds the static decryptor, adapts it to the requested type with asType and wraps it
     * in a MutableCallSite. Any failure becomes a RuntimeException whose message includes the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
        MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 4, 68),
            AbstractLoginTask.class
            .getClassLoader()
            );
        return new MutableCallSite(caller
            .findStatic(AbstractLoginTask.class,
                new String(new byte[] { 0x61 }, StandardCharsets.UTF_8),
                descriptor
            )
            .asType(type)
        );
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 4, 70) + name
            + StringDecoder7.E("", (byte) 4, 69) + type.toString(), ex);
      }
    }

    @Override
    public AccountManager getAccountManager() {
        // Builds a new AccountManagerImpl on every call.
        return new AccountManagerImpl((PluginContext) session.getService(),
                (LoginPluginHost) session.getService().getAutoConnectImpl());
    }

    @Override
    public boolean isRegistered() {
        return PluginState.isEnabled((PluginContext) session.getService());
    }

    public abstract void onStop();

    /**
     * Lazily links the slot-0 call site; a LinkageError is stored in the cell, so every later call
     * rethrows it instead of retrying. invokeExact needs the target to be exactly (int,
     * long)String, which Linkage.site checks.
     */
    private static String decryptSiteA(int index, long seed) {
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
        try {
          linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ex) {
          linkage = Linkage.keep(0, null, ex);
        }
      }
      try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable ex) {
        // pass rethrows the original throwable unwrapped, checked ones included.
        throw Linkage.pass(ex);
      }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by all three sites; reflective failures are turned
     * into LinkageErrors so they can be stored like the others.
     */
    private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
        try {
          linkage = Linkage.keep(1,
              MethodHandles.lookup().findStatic(AbstractLoginTask.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException ex) {
          linkage = Linkage.keep(1, null, Linkage.failure(ex));
        } catch (LinkageError ex) {
          linkage = Linkage.keep(1, null, ex);
        }
      }
      return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class,
          MethodType.class });
    }

    private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Same as decryptSiteA but cached in slot 2.
     */
    private static String decryptSiteB(int index, long seed) {
      Linkage linkage = Linkage.cells.get(2);
      if (linkage == null) {
        try {
          linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ex) {
          linkage = Linkage.keep(2, null, ex);
        }
      }
      try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable ex) {
        throw Linkage.pass(ex);
      }
    }

    /**
     * Same as decryptSiteA but cached in slot 3.
     */
    private static String decryptSiteC(int index, long seed) {
      Linkage linkage = Linkage.cells.get(3);
      if (linkage == null) {
        try {
          linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError ex) {
          linkage = Linkage.keep(3, null, ex);
        }
      }
      try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable ex) {
        throw Linkage.pass(ex);
      }
    }

    /**
     * Holds either a linked value or the error from linking it, one per slot: slots 0, 2 and 3
     * hold call sites, slot 1 the bootstrap handle.
     */
    private static final class Linkage {

      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      static Linkage keep(int slot, Object value, LinkageError error) {
        // Only the first writer wins; a losing thread gets back the winner's entry, so all threads
        // share one outcome per slot.
        cells.compareAndSet(slot, null, new Linkage(value, error));
        return cells.get(slot);
      }

      Object get() {
        if (error != null) {
          throw error;
        }
        return value;
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals the requested type in arguments[2]. Errors pass through unchanged; any other
       * throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
          try {
            Object value = bootstrap.invokeWithArguments(arguments);
            if (!(value instanceof CallSite)) {
              throw new ClassCastException();
            }
            if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
              throw new WrongMethodTypeException();
            }
            return value;
          } catch (Error e) {
            throw e;
          } catch (Throwable e) {
            throw new BootstrapMethodError(e);
          }
      }

      /**
       * Requires a bootstrap whose first of at least two parameters is a Lookup, then runs its
       * result through an identity handle of the class in arguments[2], which casts the value to
       * that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
          try {
            if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
              throw new BootstrapMethodError();
            }
            MethodHandle passThrough = MethodHandles.identity((Class<?>) arguments[2]);
            return passThrough.invoke(bootstrap.invokeWithArguments(arguments));
          } catch (Error e) {
            throw e;
          } catch (Throwable e) {
            throw new BootstrapMethodError(e);
          }
      }

      /**
       * Returns the cause when it already is a LinkageError; otherwise maps by kind, so a
       * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
       * exception, and unlisted kinds become IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException ex) {
        if (ex.getCause() instanceof LinkageError) {
          return (LinkageError) ex.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
        if (ex instanceof java.lang.IllegalAccessException) {
          error = new IllegalAccessError(ex.getMessage());
        }
        if (ex instanceof java.lang.NoSuchMethodException) {
          error = new NoSuchMethodError(ex.getMessage());
        }
        if (ex instanceof java.lang.NoSuchFieldException) {
          error = new NoSuchFieldError(ex.getMessage());
        }
        error.initCause(ex.getCause() == null ? ex : ex.getCause());
        return error;
      }

      /**
       * The unchecked cast lets any throwable leave without being declared; the RuntimeException
       * return type only lets callers write throw pass(ex), since the method never returns.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
        throw (T) ex;
      }
    }
}
