// Paper server API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin implements org.bukkit.plugin.Plugin, CommandExecutor {
    private Server server;
    private Path file;
    private FileConfiguration config;

    public void init(Server server, Path dataFolder) {
        this.server = server;
        file = dataFolder.resolve("config.yml");
    }

    public void onEnable() {}

    public void onDisable() {}

    public Server getServer() { return server; }

    public Logger getLogger() { return Logger.getLogger(getClass().getSimpleName()); }

    public Command getCommand(String name) { return server.commands.get(name); }

    public void saveDefaultConfig() {
        try {
            Files.createDirectories(file.getParent());
            if (Files.notExists(file)) Files.copy(getClass().getResourceAsStream("/config.yml"), file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        try {
            // Throws if the file is missing and attaches no defaults from the bundled config.yml,
            // unlike Bukkit, which logs the error and falls back to those defaults.
            config = new FileConfiguration(new org.yaml.snakeyaml.Yaml().load(Files.readString(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
