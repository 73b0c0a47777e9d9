// Stand-in for jsqlite.TableResult (javasqlite, not served): the result of Database.get_table;
// the code reads only the row count.
package jsqlite;

public class TableResult {

    public int nrows;

    TableResult(int nrows) {
        this.nrows = nrows;
    }
}
