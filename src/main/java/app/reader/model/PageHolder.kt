/*
 * Wraps one IPage reference, fixed at construction.
 */
package app.reader.model

import com.rentalio.commons.datamodel.IPage

class PageHolder (val page: IPage)
