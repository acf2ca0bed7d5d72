/*
 * Extends the YAML Representer so ConfigSection objects are written through a RepresenterAdapter
 * bound to this instance. It also stores the given YamlThreadLocal in a package-visible field.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

class YamlRepresenter extends Representer {

	final YamlThreadLocal optionsHolder;

	YamlRepresenter(YamlThreadLocal optionsHolder, DumperOptions options) {
		super(options);
		this.optionsHolder = optionsHolder;
		{
			representers.put(ConfigSection.class, new RepresenterAdapter(this));
		}
	}
}
