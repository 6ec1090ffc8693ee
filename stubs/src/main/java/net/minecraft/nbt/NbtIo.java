// Stand-in for the game's NBT binary I/O: a plain type-tagged binary form of a compound.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // Writes only the entries and the closing 0 byte. The game's NbtIo.write first writes the
        // root's type id 10 and an empty name, so the game's reader and this one can't read each
        // other's bytes.
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return (CompoundTag) readPayload((byte) 10, in);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag.getId()) {
            case 1 -> out.writeByte(((NumericTag) tag).byteValue());
            case 2 -> out.writeShort(((NumericTag) tag).shortValue());
            case 3 -> out.writeInt(((NumericTag) tag).intValue());
            case 4 -> out.writeLong(((NumericTag) tag).longValue());
            case 5 -> out.writeFloat(((NumericTag) tag).floatValue());
            case 6 -> out.writeDouble(((NumericTag) tag).doubleValue());
            case 7 -> {
                byte[] a = ((ByteArrayTag) tag).getAsByteArray();
                out.writeInt(a.length);
                out.write(a);
            }
            case 8 -> out.writeUTF(((StringTag) tag).value());
            case 9 -> {
                ListTag list = (ListTag) tag;
                out.writeInt(list.size());
                for (Tag t : list) {
                    // Each element carries its own type byte here, while the game's ListTag writes
                    // one element type before the count.
                    out.writeByte(t.getId());
                    writePayload(t, out);
                }
            }
            case 10 -> {
                CompoundTag c = (CompoundTag) tag;
                for (String key : c.keySet()) {
                    Tag t = c.get(key);
                    out.writeByte(t.getId());
                    out.writeUTF(key);
                    writePayload(t, out);
                }
                out.writeByte(0);
            }
            case 11 -> {
                int[] a = ((IntArrayTag) tag).getAsIntArray();
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            case 12 -> {
                long[] a = ((LongArrayTag) tag).getAsLongArray();
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
            default -> { }
        }
    }

    private static Tag readPayload(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 0 -> EndTag.INSTANCE;
            case 1 -> ByteTag.valueOf(in.readByte());
            case 2 -> ShortTag.valueOf(in.readShort());
            case 3 -> IntTag.valueOf(in.readInt());
            case 4 -> LongTag.valueOf(in.readLong());
            case 5 -> FloatTag.valueOf(in.readFloat());
            case 6 -> DoubleTag.valueOf(in.readDouble());
            case 7 -> {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                yield new ByteArrayTag(a);
            }
            case 8 -> StringTag.valueOf(in.readUTF());
            case 9 -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(readPayload(in.readByte(), in));
                yield list;
            }
            case 10 -> {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    c.put(key, readPayload(t, in));
                }
                yield c;
            }
            case 11 -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new IntArrayTag(a);
            }
            case 12 -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                yield new LongArrayTag(a);
            }
            default -> throw new IOException("Unknown NBT tag id " + id);
        };
    }
}
