/*
 * Runs the playtime plugin on the stub server and checks what players are told; each string given
 * to run is one server start, so later strings see data saved by earlier ones.
 */
package me.norlatix.playtime;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.junit.Test;

public class PlaytimeTest {
    private String run(String... inputs) throws Exception {
        new File("plugins/Playtime/playtimeData.yml").delete();
        var out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        for (var input : inputs) {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            Bukkit.main(null);
        }
        return out.toString("UTF-8").replace(" §c§lPlaytime> §b", " ");
    }

    @Test
    public void counting() throws Exception {
        // Ann joins 60 seconds before asking and Bob 1, while the console gets the usage line.
        assertEquals("Ann 1 Minutes\nBob 1 Seconds\nUsage: /playtime\n",
                run("join Ann wait 59 join Bob wait 1 Ann playtime Bob playtime console playtime"));
    }

    @Test
    public void keeping() throws Exception {
        // The 3600 seconds from the first start carry over, and 82800 more make 86400, one day.
        assertEquals("Ann 1 Hours\nAnn 1 Days\n",
                run("join Ann wait 3600", "join Ann Ann playtime wait 82800 Ann playtime"));
    }
}
