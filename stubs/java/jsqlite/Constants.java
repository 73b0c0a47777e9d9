// Stand-in for jsqlite.Constants (javasqlite, not served): the open flags the code passes, with
// SQLite's values.
package jsqlite;

public final class Constants {

    public static final int SQLITE_OPEN_READWRITE = 0x00000002;
    public static final int SQLITE_OPEN_CREATE = 0x00000004;

    private Constants() {
    }
}
