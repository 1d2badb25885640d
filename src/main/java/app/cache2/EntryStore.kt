/*
 * Loads CountHolder objects by integer hash id and saves them, and a lookup may yield null.
 */
package app.cache2

import org.torvitia.lifeline.data.CountHolder

interface EntryStore {
  fun loadById(hashId: Int) : CountHolder?
  fun save(countHolder: CountHolder)
}
