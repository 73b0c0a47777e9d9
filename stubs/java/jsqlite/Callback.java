// Stand-in for jsqlite.Callback (javasqlite, not served): receives the column names and then
// each row of a query run with Database.exec. newrow returns true to stop early.
package jsqlite;

public interface Callback {

    void columns(String[] coldata);

    boolean newrow(String[] rowdata);
}
