// Stand-in for the game's player: name, inventory, game mode, dropping items, sleeping and saving.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import standin.Hooks;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private String gameMode = "survival";
    private BlockPos sleepingPos;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
    }

    @Override public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public boolean isCreative() { return gameMode.equals("creative"); }
    public boolean isSpectator() { return gameMode.equals("spectator"); }

    /** Drops the stack at the player's feet as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        // randomly is ignored here, and the item gets no throw speed or pickup delay, unlike the
        // game's drop.
        ItemEntity e = new ItemEntity(EntityTypes.ITEM, level());
        e.setItem(stack);
        e.setPos(getX(), getEyeY() - 0.3, getZ());
        level().addFreshEntity(e);
        return e;
    }

    public boolean isSleeping() { return sleepingPos != null; }

    public void startSleeping(BlockPos pos) { sleepingPos = pos; }

    public void stopSleeping() {
        BlockPos pos = sleepingPos;
        sleepingPos = null;
        if (pos != null) Hooks.current.wake(this, pos);
    }

    @Override protected void onDeath() {}

    @Override
    public void tick() {
        super.tick();
        Hooks.current.playerTickEnd(this);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (s.isEmpty()) continue;
            CompoundTag t = (CompoundTag) ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, s).getOrThrow();
            t.putByte("Slot", (byte) i);
            items.add(t);
        }
        out.put("Inventory", items);
        out.putString("GameMode", gameMode);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        inventory.clearContent();
        in.tag().getList("Inventory").ifPresent(list -> {
            for (Tag t : list) {
                CompoundTag c = (CompoundTag) t;
                ItemStack.CODEC.parse(NbtOps.INSTANCE, c).result().ifPresent(s -> inventory.setItem(c.getByteOr("Slot", (byte) 0), s));
            }
        });
        gameMode = in.getStringOr("GameMode", "survival");
    }
}
