/*
 * SQLite is the only value; DbFactory switches on it and returns null for anything else.
 */
package dbconfig;

/**
 * The kinds of database the reader's managers can be made for.
 */
public enum DbType {
    SQLite
}
