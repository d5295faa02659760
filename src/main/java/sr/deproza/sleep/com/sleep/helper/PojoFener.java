package sr.deproza.sleep.com.sleep.helper;

/**
 * One sound: its id in the database, its name and the URI of its stream.
 */
public class PojoFener {
    private int id;
    private String name;
    private String stream;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
