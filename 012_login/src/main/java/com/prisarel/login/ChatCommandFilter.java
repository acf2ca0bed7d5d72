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
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatCommandFilter implements ListenerRegistrar {
    private static String[] encryptedStrings;
   private static long stringKey;
   private static String[] decryptedStrings;
   private static int decryptedSize;
   private static int encryptedSize;

   static {
      startIndex = 0 >>> 207 | 0 << ~207 + 1;
      charCodeF = (7424 >>> 135 | 7424 << -135) & ~0;
      charCodeG = Integer.reverse(-973078528);
      classNameIndex = 0 >>> 187 | 0 << -187;
      noArgCount = Integer.reverse(0);
      valueConsumerCount = 0 >>> 135 | 0 << -135;
      cancelFlag = 0 >>> 148 | 0 << ~148 + 1;
      firstCharIndex = Integer.reverse(0);
      firstCharValue = (752 >>> 228 | 752 << -228) & ~0;
      emptyResult = 0 >>> 17 | 0 << -17;
      charIndex = 0 >>> 18 | 0 << ~18 + 1;
      prefixChar = Integer.reverse(-201326592);
      nonCommandResult = 0 >>> 221 | 0 << ~221 + 1;
      splitIndex = 8388608 >>> 23 | 8388608 << -23;
      splitKey = Long.reverse(-5633859519123606834L);
      commandIndex = 0 >>> 38 | 0 << -38;
      matchedResult = Integer.reverse(Integer.MIN_VALUE);
      unmatchedResult = Integer.reverse(0);
      prefixCode = Integer.reverse(-201326592);
      separatorCode = 950272 >>> 238 | 950272 << -238;
      keepResult = Integer.reverse(Integer.MIN_VALUE);
      removeResult = 0 >>> 172 | 0 << -172;
      charCodeAlias = Integer.reverse(-201326592);
      decryptedSize = Integer.reverse(1073741824);
      encryptedSize = Integer.reverse(1073741824);
      decryptedStrings = new String[decryptedSize];
      encryptedStrings = new String[encryptedSize];
      initStringTable();
   }
   private final String lowerName;
   private static int charCodeF;
   private static int charCodeG;
   private static int startIndex;
   private static int cancelFlag;
   private static int prefixCode;
   private static int splitIndex;
   private static long splitKey;
   private static int classNameIndex;
   private static int keepResult;
   private static int unmatchedResult;
   private static long keySeedA = Long.reverse(4165973270034592462L);
   private static long keySeedB = Long.reverse(-8646911284551352320L);
   private static int removeResult;
   private static int prefixChar;
   private static int valueConsumerCount;
   private static int noArgCount;
   private static int emptyResult;
   private static int firstCharIndex;
   private static int firstCharValue;
   private static int charIndex;
   private static int commandIndex;
   private static int nonCommandResult;
   private static int matchedResult;
   private static int separatorCode;
   private static int charCodeAlias;
   private static int charCodeA = Integer.reverse(-973078528);
   private static int charCodeB = 928 >>> 228 | 928 << ~228 + 1;
   private static int charCodeC = Integer.reverse(-973078528);
   private static int charCodeE = Integer.reverse(-973078528);
   private final Set<String> commandSet;
   private final Set<String> aliasSet;

   private static void initStringTable() {
      try {
         stringKey = 8308283795321195420L;
         long key = stringKey ^ 0x98a75a01f9fe49eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for(int step = 0; step < 1; ++step) {
            switch(step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)62, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)62, 66);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)62, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)62, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)62, 70);
            }
         }

      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Looked up reflectively by its name "a" from the bootstrap method.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mask = 17L;
      long key = seed ^ mask ^ 0x98a75a01f9fe49eL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)36, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public ChatCommandFilter(BungeeBootstrap plugin) {
      this.lowerName = plugin.getVersion().toLowerCase(Locale.ENGLISH);
      Set<String> commandSet = new HashSet();
      commandSet.add(this.lowerName + (char)charCodeA);
      commandSet.add(this.lowerName + (char)charCodeB + this.lowerName + (char)charCodeC);
      Action[] actions = Action.values();
      int length = actions.length;

      for(int index = startIndex; index < length; ++index) {
         Action action = actions[index];
         String label = action.getLabel().toLowerCase(Locale.ENGLISH);
         commandSet.add(this.lowerName + label + (char)charCodeE);
         commandSet.add(this.lowerName + (char)charCodeF + this.lowerName + label + (char)charCodeG);
      }

      this.commandSet = SetUtils.immutableCopy(commandSet);
      this.aliasSet = SetUtils.immutableCopy((Set)commandSet.stream().map((s) -> {
         return (char)charCodeAlias + s;
      }).collect(Collectors.toSet()));
   }

   // True when the input starts with the command prefix and its first word is a filtered alias.
   private boolean matchesCommand(String input) {
      if (input.isEmpty()) {
         return emptyResult != 0;
      } else if (input.charAt(charIndex) != prefixChar) {
         return nonCommandResult != 0;
      } else {
         String[] split = input.split((splitDelimiter(splitIndex, splitKey)));
         return split.length > 0 && this.aliasSet.contains(split[commandIndex].toLowerCase(Locale.ENGLISH)) ? (matchedResult & 1) != 0 : (unmatchedResult & 1) != 0;
      }
   }

   @EventHandler(
      priority = -32
   )
   public void onTabComplete(TabCompleteEvent event) {
      if (!event.isCancelled()) {
         List<String> suggestions = event.getSuggestions();
         if (!suggestions.isEmpty()) {
            String cursor = event.getCursor().trim();
            if (cursor.isEmpty() || cursor.charAt(firstCharIndex) == firstCharValue) {
               suggestions.removeIf((command) -> {
                  return (command.startsWith((char)prefixCode + this.lowerName + (char)separatorCode) || this.matchesCommand(command)) ? (keepResult & 1) != 0 : (removeResult & 1) != 0;
               });
            }
         }
      }
   }

   @EventHandler(
      priority = 127
   )
   public void onChat(ChatEvent event) {
      if (this.matchesCommand(event.getMessage())) {
         event.setCancelled(cancelFlag != 0);
      }

   }

   @Override
   public void register(Object registry) {
      ListenerRegistrar.super.register(registry);
      if (ReflectionUtils.classExists(classNameOf(classNameIndex, keySeedA ^ keySeedB), new String[noArgCount])) {
         ((BungeeBootstrap)registry).registerListener(new ProxyCommandFilter(this.lowerName, this.commandSet), new ValueConsumer[valueConsumerCount]);
      }

   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ChatCommandFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)101, 68), ChatCommandFilter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)101, 66) + name + StringDecoder7.C("", (byte)101, 67) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String splitDelimiter(int index, long key) {
 CallSiteLinker site=CallSiteLinker.cells.get(0);if(site==null){try{site=CallSiteLinker.keep(0,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);}catch(LinkageError linkErr){site=CallSiteLinker.keep(0,null,linkErr);}}try{return(String)((CallSite)site.get()).getTarget().invokeExact(index, key);}catch(Throwable t){throw CallSiteLinker.pass(t);}
}
   private static MethodHandle bootstrapHandle(){CallSiteLinker handle=CallSiteLinker.cells.get(1);if(handle==null){try{handle=CallSiteLinker.keep(1,MethodHandles.lookup().findStatic(ChatCommandFilter.class,"",bootstrapType()),null);}catch(ReflectiveOperationException e){handle=CallSiteLinker.keep(1,null,CallSiteLinker.failure(e));}catch(LinkageError e){handle=CallSiteLinker.keep(1,null,e);}}return(MethodHandle)handle.get();}
  private static MethodType bootstrapType(){Class<?>[]parameters={MethodHandles.Lookup.class,String.class,MethodType.class};return MethodType.methodType(Object.class,parameters);}
   private static MethodType decryptType(){Class<?>[]parameters={int.class,long.class};return MethodType.methodType(String.class,parameters);}
   private static String classNameOf(int n, long k){CallSiteLinker site=CallSiteLinker.cells.get(2);if(site==null){try{site=CallSiteLinker.keep(2,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);}catch(LinkageError e){site=CallSiteLinker.keep(2,null,e);}}try{return(String)((CallSite)site.get()).getTarget().invokeExact(n,k);}catch(Throwable t){throw CallSiteLinker.pass(t);}}

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells=new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;
      CallSiteLinker(Object value,LinkageError error){this.value=value;this.error=error;}
      static CallSiteLinker keep(int i,Object value,LinkageError error){cells.compareAndSet(i,null,new CallSiteLinker(value,error));return cells.get(i);}
      Object get(){if(error!=null){throw error;}return value;}
      static Object site(MethodHandle bootstrap,Object...arguments){try{Object s=bootstrap.invokeWithArguments(arguments);if(!(s instanceof CallSite)){throw new ClassCastException();}if(!((CallSite)s).getTarget().type().equals(arguments[2])){throw new WrongMethodTypeException();}return s;}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
      static Object constant(MethodHandle bootstrap,Object...arguments){try{if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class){throw new BootstrapMethodError();}return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
      static LinkageError failure(ReflectiveOperationException e){if(e.getCause() instanceof LinkageError){return(LinkageError)e.getCause();}LinkageError r=new IncompatibleClassChangeError(e.getMessage());if(e instanceof IllegalAccessException){r=new IllegalAccessError(e.getMessage());}if(e instanceof NoSuchMethodException){r=new NoSuchMethodError(e.getMessage());}if(e instanceof NoSuchFieldException){r=new NoSuchFieldError(e.getMessage());}r.initCause(e.getCause()==null?e:e.getCause());return r;}
      @SuppressWarnings({"unchecked","unused"})
      static <T extends Throwable>RuntimeException pass(Throwable e)throws T{throw(T)e;}
   }
}
