// Stand-in for Minecraft 1.7.10's ItemStack: an item id, a count and a damage value.
package net.minecraft.server.v1_7_R4;

public class ItemStack {
    final int id, count, damage;

    public ItemStack(int id, int count, int damage) {
        this.id = id;
        this.count = count;
        this.damage = damage;
    }

    public ItemStack cloneItemStack() {
        return new ItemStack(id, count, damage);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a != null && b != null && a.id == b.id && a.count == b.count && a.damage == b.damage;
    }
}
