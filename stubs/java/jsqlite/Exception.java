// Stand-in for jsqlite.Exception (javasqlite / SpatiaLite bindings, not served): the checked
// exception of every jsqlite call.
package jsqlite;

public class Exception extends java.lang.Exception {

    public Exception(String message) {
        super(message);
    }

    Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
