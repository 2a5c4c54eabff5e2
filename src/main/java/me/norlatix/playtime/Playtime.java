/*
 * Counts each player's online time in seconds, keeps the counts in memory, and stores them in a
 * plain text file in the plugin data folder. On enable, it loads the file and then starts a
 * repeating task that adds one to every online player's count each second. The playtime command
 * reports the sender's count in its largest whole unit. On disable, the map is written back, but
 * only if loading finished without an I/O error.
 */
package me.norlatix.playtime;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class Playtime extends JavaPlugin implements Listener {
    private Map<UUID, Integer> playtimeMap = new HashMap<>();
    /**
     * Set only after the data file has been read or found absent, so the save in onDisable cannot
     * replace an unread file with a partial map.
     */
    private boolean loaded;

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        loadPlaytime();
        // 20 ticks is one second, so each run adds one second per online player
        Bukkit.getScheduler().runTaskTimer(this, this::updatePlaytime, 0L, 20L);
    }

    @Override
    public void onDisable() {
        if (loaded) {
            savePlaytime();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("playtime") && sender instanceof Player) {
            Player player = (Player) sender;
            // A player with no entry yet reports 0 seconds.
            int playtime = playtimeMap.getOrDefault(player.getUniqueId(), 0);
            player.sendMessage("§c§lPlaytime> §b" + formatPlaytime(playtime));
            return true;
        }
        // Returning false for other commands or for non-player senders, such as the console, makes
        // Bukkit show the command's usage message.
        return false;
    }

    private void updatePlaytime() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // A player seen for the first time gets an entry starting at 1.
            playtimeMap.put(player.getUniqueId(), playtimeMap.getOrDefault(player.getUniqueId(), 0) + 1);
        }
    }

    private void loadPlaytime() {
        Path path = Paths.get(getDataFolder().getAbsolutePath(), "playtimeData.yml");

        try {
            if (Files.exists(path)) {
                // Each line is expected as "<uuid>: <seconds>", matching what savePlaytime writes;
                // lines that do not split into exactly two parts are skipped.
                Files.lines(path)
                        .map(line -> line.split(": "))
                        .forEach(parts -> {
                            if (parts.length == 2) {
                                UUID uuid = UUID.fromString(parts[0]);
                                int playtime = Integer.parseInt(parts[1]);
                                playtimeMap.put(uuid, playtime);
                            }
                        });
            }
            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void savePlaytime() {
        try {
            if (!getDataFolder().exists()) {
                getDataFolder().mkdirs();
            }

            File file = new File(getDataFolder(), "playtimeData.yml");
            // FileWriter truncates the file, so each save rewrites every entry in the map.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            for (Map.Entry<UUID, Integer> entry : playtimeMap.entrySet()) {
                writer.write(entry.getKey() + ": " + entry.getValue());
                writer.newLine();
            }

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String formatPlaytime(int playtime) {
        // Picks the largest unit that fits and truncates the remainder, e.g. 7199 gives 7199/3600
        // = 1 Hours and 90 gives 1 Minutes.
        if (playtime < 60) {
            return playtime + " Seconds";
        } else if (playtime < 3600) {
            return (playtime / 60) + " Minutes";
        } else if (playtime < 86400) {
            return (playtime / 3600) + " Hours";
        } else {
            return (playtime / 86400) + " Days";
        }
    }
}
