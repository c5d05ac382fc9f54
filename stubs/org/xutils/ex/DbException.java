// Stand-in for xUtils3's DbException (not served): what DbManager throws when SQLite fails.
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
