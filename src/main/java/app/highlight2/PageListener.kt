/*
 * Declares one callback that receives a BookOpenAsyncData bundle of context, web view, file path
 * and page data.
 */
package app.highlight2

import app.epub.BookOpenAsyncData

interface PageListener {
    fun onBookOpenData(bookOpenAsyncData: BookOpenAsyncData)
}
