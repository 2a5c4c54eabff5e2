// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public String name;

    public final File getDataFolder() {
        return new File("plugins", name);
    }
}
