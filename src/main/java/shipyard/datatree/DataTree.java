/*
 * Stores named, typed values and nested groups in a map, while a separate list remembers the order
 * in which names were set, and saves them to or loads them from a binary file. write emits the
 * name, a type marker string and the value for each name in that order, recursing into child trees
 * after a start marker and ending every tree with an end marker. readData mirrors this and
 * rebuilds a tree until it meets the end marker or the stream ends. Numeric getters default to 0
 * for absent names; the other getters do not check presence.
 */
package shipyard.datatree;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataTree
{
    /**
     * Values keyed by name; a name mapped to null counts as absent for hasDatum, the numeric
     * getters and write.
     */
    private HashMap<String, Object>     data = new HashMap<String, Object>();
    /**
     * Names in the order the setters were called, repeats included; write and printHierarchy walk
     * this list rather than the map, so output follows insertion order.
     */
    private List<String>                nameOrder = new ArrayList<String>();

    /*
     * Type markers, each prefixed with the section sign.
     */
    public static final String          GROUPSTART = ((char) 167) + "start";
    public static final String          GROUPEND = ((char) 167) + "end";
    public static final String          BOOLEAN = ((char) 167) + "boolean";
    public static final String          CHAR = ((char) 167) + "chat";
    public static final String          BYTE = ((char) 167) + "byte";
    public static final String          SHORT = ((char) 167) + "short";
    public static final String          INT = ((char) 167) + "int";
    public static final String          LONG = ((char) 167) + "long";
    public static final String          FLOAT = ((char) 167) + "float";
    public static final String          DOUBLE = ((char) 167) + "double";
    public static final String          STRING = ((char) 167) + "string";

    protected final DataTree parent = null;

    public boolean getBoolean(String name)
    {
        // Unboxes with no presence check, so an absent name throws NullPointerException and a
        // value stored under another type throws ClassCastException; getChar behaves the same.
        return ((Boolean) data.get(name)).booleanValue();
    }

    public char getChar(String name)
    {
        return ((Character) data.get(name)).charValue();
    }

    public byte getByte(String name)
    {
        // An absent name reads as 0, but a value of another boxed type, e.g. an Integer from
        // setInt, still throws ClassCastException on the cast; the other numeric getters follow
        // this pattern.
        return hasDatum(name) ? ((Byte) data.get(name)).byteValue() : 0;
    }

    public Short getShort(String name)
    {
        return hasDatum(name) ? ((Short) data.get(name)).shortValue() : 0;
    }

    public int getInt(String name)
    {
        return hasDatum(name) ? ((Integer) data.get(name)).intValue() : 0;
    }

    public long getLong(String name)
    {
        return hasDatum(name) ? ((Long) data.get(name)).longValue() : 0;
    }

    public float getFloat(String name)
    {
        return hasDatum(name) ? ((Float) data.get(name)).floatValue() : 0;
    }

    public double getDouble(String name)
    {
        return hasDatum(name) ? ((Double) data.get(name)).doubleValue() : 0;
    }

    public String getString(String name)
    {
        // Returns null for an absent name, as getGroup and getGeneric do.
        return (String) data.get(name);
    }

    public DataTree getGroup(String name)
    {
        return (DataTree) data.get(name);
    }

    public Object getGeneric(String name)
    {
        return data.get(name);
    }

    public void setBoolean(String name, boolean value)
    {
        // Every setter follows this pattern: the map keeps only the latest value, but each call
        // appends the name to nameOrder, so a name set twice is written twice, both times with the
        // latest value.
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setChar(String name, char value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setByte(String name, byte value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setShort(String name, short value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setInt(String name, int value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setLong(String name, long value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setFloat(String name, float value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setDouble(String name, double value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setString(String name, String value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public void setGroup(String name, DataTree value)
    {
        data.put(name, value);
        nameOrder.add(name);
    }

    public boolean hasDatum(String name)
    {
        if (data.get(name) != null)
            return true;
        else
            return false;
    }

    /**
     * Replaces the target file with the whole tree; the root is written like any group and ends
     * with its own GROUPEND.
     */
    public static void write(DataTree data, File f) throws IOException
    {
        if (f.exists())
            f.delete();

        // The stream is closed even when writing fails.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new FileOutputStream(f))))
        {
            data.write(out);
        }
    }

    private void write(DataOutputStream out) throws IOException
    {
        // Each entry is the name via writeUTF, the type marker via writeUTF, then the value in
        // DataOutputStream's fixed-width form; e.g. int 7 named hp becomes a two-byte length and
        // the bytes of hp, the same for the marker, then the bytes 00 00 00 07.
        for (String name : nameOrder)
        {
            // A name mapped to null counts as absent, so it is not written.
            if (data.get(name) == null)
                continue;

            out.writeUTF(name);
            Object datum = data.get(name);

            // Classes are matched exactly rather than with instanceof. A group writes GROUPSTART
            // and recurses, and the child's own GROUPEND closes it, so nothing more follows here.
            if (datum.getClass() == DataTree.class)
            {
                out.writeUTF(GROUPSTART);
                ((DataTree) datum).write(out);
                continue;
            }

            if (datum.getClass() == Boolean.class)
            {
                out.writeUTF(BOOLEAN);
                out.writeBoolean((Boolean) datum);
                continue;
            }

            if (datum.getClass() == Character.class)
            {
                out.writeUTF(CHAR);
                out.writeChar(((Character) datum).charValue());
                continue;
            }

            if (datum.getClass() == Byte.class)
            {
                out.writeUTF(BYTE);
                out.writeByte(((Byte) datum).byteValue());
                continue;
            }

            if (datum.getClass() == Short.class)
            {
                out.writeUTF(SHORT);
                out.writeShort(((Short) datum).shortValue());
                continue;
            }

            if (datum.getClass() == Integer.class)
            {
                out.writeUTF(INT);
                out.writeInt(((Integer) datum).intValue());
                continue;
            }

            if (datum.getClass() == Long.class)
            {
                out.writeUTF(LONG);
                out.writeLong(((Long) datum).longValue());
                continue;
            }

            if (datum.getClass() == Float.class)
            {
                out.writeUTF(FLOAT);
                out.writeFloat(((Float) datum).floatValue());
                continue;
            }

            if (datum.getClass() == Double.class)
            {
                out.writeUTF(DOUBLE);
                out.writeDouble(((Double) datum).doubleValue());
                continue;
            }

            if (datum.getClass() == String.class)
            {
                out.writeUTF(STRING);
                out.writeUTF((String) datum);
            }
        }

        // Written after the loop so that every tree, root included, ends with this marker, which
        // readData recognizes in the name position as the end of a level.
        out.writeUTF(GROUPEND);
    }

    public static DataTree read(File f) throws IOException
    {
        DataInputStream in = new DataInputStream(new BufferedInputStream(
                new FileInputStream(f)));

        DataTree tree = readData(in);
        in.close();
        return tree;
    }

    private static DataTree readData(DataInputStream in) throws IOException
    {
        // Each call builds one tree level; on GROUPSTART the nested call consumes the child's
        // entries and its GROUPEND before this loop reads its next name.
        DataTree data = new DataTree();

        try {
            String name = in.readUTF();

            while (name != null && !name.equals(GROUPEND))
            {
                String type = in.readUTF();

                // A type marker matching none of these branches stores nothing and consumes no
                // value bytes before the next name is read.
                if (type.equals(BOOLEAN))
                    data.setBoolean(name, in.readBoolean());
                else if (type.equals(CHAR))
                    data.setChar(name, in.readChar());
                else if (type.equals(BYTE))
                    data.setByte(name, in.readByte());
                else if (type.equals(SHORT))
                    data.setShort(name, in.readShort());
                else if (type.equals(INT))
                    data.setInt(name, in.readInt());
                else if (type.equals(LONG))
                    data.setLong(name, in.readLong());
                else if (type.equals(FLOAT))
                    data.setFloat(name, in.readFloat());
                else if (type.equals(DOUBLE))
                    data.setDouble(name, in.readDouble());
                else if (type.equals(STRING))
                    data.setString(name, in.readUTF());
                else if (type.equals(GROUPSTART))
                    data.setGroup(name, readData(in));

                name = in.readUTF();
            }
        }
        catch (EOFException e)
        {
            /*
             * Reaching the end of the stream ends the read.
             */
        }

        // A truncated stream therefore yields the entries read so far instead of an error, and
        // each enclosing level also reaches the end on its next read and returns its partial tree.
        return data;
    }

    /**
     * Prints one line per entry in insertion order, four spaces per indent level: name=value for
     * plain values, or the bare name followed by its children one level deeper for groups; e.g.
     * group ship holding int hp 7 prints ship, then an indented hp=7.
     */
    public static void printHierarchy(DataTree tree, int indent)
    {
        for (String s : tree.nameOrder)
        {
            String line = "";

            for (int i = 0; i < indent; ++i)
                line += "    ";

            line += s;

            if (!(tree.data.get(s) instanceof DataTree))
                line += ("=" + tree.getGeneric(s).toString());

            System.out.println(line);

            if (tree.data.get(s) instanceof DataTree)
                printHierarchy((DataTree) tree.data.get(s), indent + 1);
        }
    }
}
