package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Every invokeSite method follows one pattern, and its cell index is always one above the number
 * in its name, from 13 for invokeSite12 to 43 for invokeSite42. Each index appears in exactly one
 * method. Reusing an index would make two methods read and fill the same cell.
 */
public class Provider {

   // Each method links its call site once, caches it in the given cell and invokes it.
   private static String invokeSite12(int code, long key) {
      // The null check and the later keep are not done under a lock in this method. Two threads
      // calling at once can both link cell 13, and each goes on with whatever keep returned to it.
      BootstrapLinkage linked = BootstrapLinkage.cells.get(13);
      if (linked == null) {
         try {
            // MethodHandles.lookup() carries the access rights of Provider, the class it is called
            // from, so the site is linked with those rights. Moving this body into another class
            // changes what the bootstrap handle is given access to.
            linked = BootstrapLinkage.keep(13, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            // A LinkageError does not leave this method at this point. It goes to keep with a null
            // site, and the invoke step below runs on whatever keep returned.
            linked = BootstrapLinkage.keep(13, null, error);
         }
      }

      try {
         // invokeExact matches only the exact call shape, here (int, long) returning String. The
         // String cast and the int and long parameter types must stay as they are. Any other shape
         // raises WrongMethodTypeException here rather than converting arguments, and that error
         // then goes through pass like any other failure.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         // invokeExact is declared to throw Throwable, so every failure is caught and handed to
         // pass, and the method throws what pass returns. Because this method declares no throws
         // clause, pass has to return an unchecked type for this to compile.
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite13(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(14);
      if (linked == null) {
         try {
            // invokeSite12, 13, 14, 20, 26 and 28 all pass this same name. Only the cell index
            // keeps their linked sites apart.
            linked = BootstrapLinkage.keep(14, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite14(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(15, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite15(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(16);
      if (linked == null) {
         try {
            // invokeSite15, 21, 27 and 29 all pass this same name. Only the cell index keeps their
            // linked sites apart.
            linked = BootstrapLinkage.keep(16, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite16(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(17);
      if (linked == null) {
         try {
            // invokeSite16, 22 and 30 all pass this same name, each with its own cell.
            linked = BootstrapLinkage.keep(17, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite17(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(18);
      if (linked == null) {
         try {
            // invokeSite17, 23 and 31 all pass this same name, each with its own cell.
            linked = BootstrapLinkage.keep(18, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite18(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(19);
      if (linked == null) {
         try {
            // invokeSite18 and 32 both pass this same name, each with its own cell.
            linked = BootstrapLinkage.keep(19, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite19(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(20);
      if (linked == null) {
         try {
            // invokeSite19 and 33 both pass this same name, each with its own cell.
            linked = BootstrapLinkage.keep(20, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite20(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(21, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite21(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(22, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite22(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(23, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite23(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(24, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite24(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(25);
      if (linked == null) {
         try {
            // invokeSite24 and 34 both pass this same name, each with its own cell.
            linked = BootstrapLinkage.keep(25, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite25(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(26);
      if (linked == null) {
         try {
            // invokeSite25 and 35 both pass this same name, each with its own cell.
            linked = BootstrapLinkage.keep(26, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite26(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(27, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite27(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(28, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite28(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(29, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite29(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(30, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite30(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(31, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite31(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(32, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite32(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(33, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite33(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(34, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite34(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(35, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite35(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(36, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite36(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(37);
      if (linked == null) {
         try {
            // From invokeSite36 through invokeSite42, each method passes a name no other method
            // uses.
            linked = BootstrapLinkage.keep(37, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite37(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(38, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite38(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(39, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite39(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(40, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite40(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(41);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(41, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite41(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(42);
      if (linked == null) {
         try {
            linked = BootstrapLinkage.keep(42, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

   private static String invokeSite42(int code, long key) {
      BootstrapLinkage linked = BootstrapLinkage.cells.get(43);
      if (linked == null) {
         try {
            // Cell 43 is the highest index used here. A new site would take the next unused index
            // so it does not share a cell.
            linked = BootstrapLinkage.keep(43, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinkage.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
      } catch (Throwable thrown) {
         throw BootstrapLinkage.pass(thrown);
      }
   }

}
