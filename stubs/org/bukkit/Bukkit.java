// Bukkit server stand-in.
package org.bukkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static final HashMap<String, Player> players = new HashMap<>();
    private static final HashMap<Runnable, Long> tasks = new HashMap<>();

    private record Online(String name, UUID getUniqueId) implements Player {
        public void sendMessage(String message) {
            System.out.println(name + " " + message);
        }
    }

    public static PluginManager getPluginManager() {
        // Listeners are dropped here, so no events reach the plugin, unlike Bukkit, which
        // registers them.
        return (listener, plugin) -> { };
    }

    public static BukkitScheduler getScheduler() {
        // The delay is ignored and null is returned, whereas Bukkit waits delay ticks before the
        // first run and returns a BukkitTask.
        return (plugin, task, delay, period) -> {
            tasks.put(task, period);
            return null;
        };
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public static void main(String[] args) throws Exception {
        players.clear();
        tasks.clear();
        var yml = new Properties();
        yml.load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        var plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getConstructor().newInstance();
        plugin.name = yml.getProperty("name");
        plugin.onEnable();
        var in = new Scanner(System.in);
        for (long tick = 0; in.hasNext(); ) {
            String name = in.next(), word = in.next();
            CommandSender sender = name.equals("console") ? System.out::println : players.get(name);
            if (name.equals("join")) {
                players.put(word, new Online(word, UUID.nameUUIDFromBytes(word.getBytes())));
            } else if (name.equals("wait")) {
                for (long end = tick + Long.parseLong(word) * 20; tick < end; tick++) {
                    for (var task : tasks.entrySet()) {
                        if (tick % task.getValue() == 0) {
                            task.getKey().run();
                        }
                    }
                }
            } else if (!plugin.onCommand(sender, new Command(word), word, new String[0])) {
                sender.sendMessage("Usage: /" + word);
            }
        }
        plugin.onDisable();
    }
}
