/*
 * Gives each thread its own lazily built Yaml instance, which dumps in block style and uses a
 * SubFormatTwo representer that is handed this thread-local.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

class YamlThreadLocal extends ThreadLocal {

   final SubFormatOne owner;

   YamlThreadLocal(SubFormatOne owner) {
      this.owner = owner;
   }

   /**
    * Called once per thread through initialValue; the same options object drives both the
    * representer and the dumper.
    */
   protected Yaml createYaml() {
      DumperOptions dumperoptions = new DumperOptions();
      dumperoptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      SubFormatTwo representer = new SubFormatTwo(this, dumperoptions);
      return new Yaml(new Constructor(new LoaderOptions()), representer, dumperoptions);
   }

   @Override
   protected Object initialValue() {
      return this.createYaml();
   }
}
