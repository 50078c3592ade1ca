/*
 * Wraps an ArrayList of strings as folioList and keeps the caller's list reference.
 */
package app.reader.model

import java.util.ArrayList

class FolioListHolder(val folioList: ArrayList<String>)
