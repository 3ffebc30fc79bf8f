/*
 * Every change reads the whole stored list, edits it in memory and writes the entire list back as
 * JSON.
 */
package app.ui.cookbook.goods.edit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ui.common.util.AgreementUrls

/** All cookbooks, as one JSON list under the prefs key "cookbook". */
object CookbookRepository {

    fun getCookbooks(): MutableList<CookbookBean> {
        val json = AgreementUrls.getString("cookbook")
        // A missing or empty value gives a new empty list, so callers never receive null.
        if (json.isNullOrEmpty()) return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<CookbookBean>>() {}.type)
    }

    fun add(cookbook: CookbookBean) = save(getCookbooks().apply { add(cookbook) })

    /**
     * Cookbooks are matched by id alone: update replaces, and removeBean drops, every entry with
     * that id.
     */
    fun update(cookbook: CookbookBean) =
        save(getCookbooks().map { if (it.id == cookbook.id) cookbook else it })

    fun removeBean(cookbook: CookbookBean) = save(getCookbooks().filter { it.id != cookbook.id })

    private fun save(list: List<CookbookBean>) = AgreementUrls.putString("cookbook", Gson().toJson(list))
}
