// Stand-in of the server API: the type of whoever clicks in an inventory; a player here.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.command.CommandSender;

public abstract class HumanEntity extends CommandSender {
    protected HumanEntity(String name, Set<String> permissions) {
        super(name, permissions);
    }
}
