// Stand-in for Minecraft's PacketByteBuf: a growable byte buffer with the wire formats the code
// uses (VarInt, VarLong, UTF-8 strings with a VarInt length, UUIDs, booleans, big-endian ints).
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private static final int MAX_STRING_LENGTH = 32767;
    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    public class_2540() {
        this.bytes = new byte[64];
    }

    public class_2540(byte[] bytes) {
        this.bytes = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public class_2540 writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") exceeds writerIndex(" + writerIndex + ")");
        }
        return bytes[readerIndex++];
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public class_2540 method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    public long method_10792() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) {
                throw new IllegalStateException("VarLong too big");
            }
            byte next = readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    /** Like Minecraft, a null string cannot be written. */
    public class_2540 method_10814(String value) {
        // Too long a string throws IllegalArgumentException here, not Minecraft's
        // EncoderException, and the UTF-8 byte count is not checked against three times the cap as
        // Minecraft checks it.
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        method_10804(utf8.length);
        for (byte b : utf8) {
            writeByte(b);
        }
        return this;
    }

    public String method_19772() {
        int length = method_10816();
        // A bad length throws IllegalStateException here, not Minecraft's DecoderException, and
        // the decoded string's character count is not checked against the cap.
        if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > readableBytes()) {
            throw new IllegalStateException("Bad string length " + length);
        }
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }

    public class_2540 method_52964(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 method_53002(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int index = 0; index < 4; index++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    private class_2540 writeLong(long value) {
        method_53002((int) (value >>> 32));
        return method_53002((int) value);
    }

    private long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }
}
