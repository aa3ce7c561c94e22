/*
 * Pairs a name with an untyped value in two public mutable fields.
 */
package shipyard.datatree;

public class Datum
{
    public String name;
    public Object value;

    public Datum(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }
}
