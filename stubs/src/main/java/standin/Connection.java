// Stand-in host: the one loopback connection between a player's client and the integrated server. Payload bytes
// wait in a queue and are handled on the receiving side's next tick.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class Connection {
    public ServerPlayer player;
    /** False in a server-only run: there is no client and what is sent to it is dropped. */
    public final boolean hasClient;
    private final List<Runnable> toServer = new ArrayList<>();
    private final List<Runnable> toClient = new ArrayList<>();

    public Connection(ServerPlayer player, boolean hasClient) {
        this.player = player;
        this.hasClient = hasClient;
    }

    public synchronized void sendToClient(Identifier type, byte[] data) {
        if (hasClient) toClient.add(() -> Hooks.current.receiveOnClient(type, data));
    }

    public synchronized void sendToServer(Identifier type, byte[] data) {
        toServer.add(() -> Hooks.current.receiveOnServer(player, type, data));
    }

    /** Other work for the client's next tick (entity copies, boss bars). */
    public synchronized void runOnClient(Runnable r) {
        if (hasClient) toClient.add(r);
    }

    /** Tracking starts or stops: the client's level gets or drops its copy of the entity. */
    public void track(Entity e) { runOnClient(() -> Minecraft.getInstance().level.addCopy(e)); }
    public void untrack(int id) { runOnClient(() -> Minecraft.getInstance().level.removeCopy(id)); }

    public boolean clientReceives(Identifier type) { return hasClient && Hooks.current.clientReceives(type); }

    public void tickServer() { drain(toServer); }
    public void tickClient() { drain(toClient); }

    private void drain(List<Runnable> queue) {
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(queue);
            queue.clear();
        }
        now.forEach(Runnable::run);
    }
}
