// Stand-in of the server API: the command handed to an executor; the plug-in reads nothing from it.
package org.bukkit.command;

public class Command {
}
