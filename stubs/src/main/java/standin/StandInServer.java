// Stand-in: a short server that loads the plug-ins of plugins/ and runs them, in place of a Bukkit server; not a game server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * One world and one server thread, which ticks 20 times a second and runs the console's lines between ticks.
 * Besides the plug-ins' commands, the console knows summon, op, execute as ... run and stop.
 */
public final class StandInServer implements Server {

    private final File pluginsFolder;
    private final World world = new World();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** The console holds every permission and prints what it is sent. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    /** A server whose plug-ins live in folder/plugins. */
    public StandInServer(File folder) {
        pluginsFolder = new File(folder, "plugins");
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader()));

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line; (line = in.readLine()) != null; )
                    lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long nextTick = System.nanoTime() + 50_000_000L;
            server.tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    System.exit(0);
                }
                try {
                    server.dispatch(server.console, line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            long wait = (nextTick - System.nanoTime()) / 1_000_000L;
            if (wait > 0)
                Thread.sleep(wait);
        }
    }

    /** Reads plugin.yml through the loader, creates the main class it names and enables it. */
    public void loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        for (String name : description.getCommands().keySet()) {
            PluginCommand command = plugin.getCommand(name);
            commands.put(name.toLowerCase(), command);
            command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(), command));
        }
        plugins.add(plugin);
        plugin.setEnabled(true);
    }

    public void tick() {
        scheduler.tick();
    }

    /** Runs one console line as the sender; a plug-in's command gets its first word as the label. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        switch (words[0]) {
            case "summon":
                summon(args[0]);
                sender.sendMessage("Summoned new " + args[0]);
                return;
            case "op":
                // An unknown name creates a player who joins the world; a real server's op only
                // grants operator status.
                player(args[0]).setOp(true);
                sender.sendMessage("Made " + args[0] + " a server operator");
                return;
            case "execute":
                // Only execute as <name> run <command> is known, and the name is taken as a
                // player, created if need be; the game's execute has many more forms.
                if (args.length > 3 && args[0].equals("as") && args[2].equals("run")) {
                    dispatch(player(args[1]), String.join(" ", Arrays.copyOfRange(args, 3, args.length)));
                    return;
                }
                break;
            default:
                PluginCommand command = commands.get(words[0].toLowerCase());
                if (command != null) {
                    // The label keeps its typed case; Bukkit's command map passes it lower-cased.
                    command.execute(sender, words[0], args);
                    return;
                }
        }
        sender.sendMessage("Unknown or incomplete command: " + line);
    }

    private void summon(String type) {
        switch (type) {
            case "item":
                new Item(world);
                break;
            case "experience_orb":
                new ExperienceOrb(world);
                break;
            case "arrow":
                new Arrow(world);
                break;
            default:
                // Any other type, such as zombie, becomes a plain Entity; a real server refuses an
                // unknown type.
                new Entity(world);
        }
    }

    /** The player of that name, who joins the world the first time. */
    private Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(world, n));
    }

    /** Disables each plug-in. */
    public void stop() {
        // Leaves scheduled tasks in place; Bukkit's plugin manager cancels a disabled plug-in's
        // tasks itself.
        plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    @Override
    public List<World> getWorlds() {
        return Collections.singletonList(world);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public String getName() {
        return "StandInServer";
    }

    @Override
    public String getVersion() {
        // A fixed version, unlike a real server's, which names its build.
        return "1.0";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }
}
