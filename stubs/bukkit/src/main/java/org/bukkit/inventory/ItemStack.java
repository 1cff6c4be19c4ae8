// Stand-in for Bukkit's ItemStack: an item type and an amount.
package org.bukkit.inventory;

public class ItemStack {
    private final int type;
    private final int amount;

    public ItemStack(int type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getTypeId() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
