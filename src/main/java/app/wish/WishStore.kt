/*
 * Keeps all wishes as one JSON array in the preference "wish", parsed and written with Gson. Every
 * change reads the whole list, edits that copy and writes the whole list back. No list is kept
 * between calls, and items are matched only by id.
 */
package app.wish

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ui.common.util.AgreementUrls as PrefsHelper
import java.lang.reflect.Type

object WishStore {

    @JvmStatic
    fun getWishList(): ArrayList<WishItem> {
        val json = PrefsHelper.getString("wish")
        // A missing or empty preference yields an empty list. setWishList writes an empty string
        // for an empty list, which lands here on the next read.
        if(TextUtils.isEmpty(json)){
            return ArrayList()
        }
        val type: Type = object : TypeToken<List<WishItem?>?>() {}.getType()
        return Gson().fromJson<ArrayList<WishItem>>(json,type)
    }

    private fun setWishList(items:List<WishItem>){
        if(items.isEmpty()){
            PrefsHelper.putString("wish","")
        }else{
            PrefsHelper.putString("wish",Gson().toJson(items))
        }
    }

    fun clearWish(){
        val wishList = getWishList()
        val iterator = wishList.iterator()
        while (iterator.hasNext()){
            iterator.next()
            iterator.remove()
        }
        setWishList(wishList)
    }

    fun deleteWish(item:WishItem){
        val wishList = getWishList()
        wishList.iterator().let {
            while (it.hasNext()){
                if(it.next().id == item.id){
                    it.remove()
                }
            }
        }
        setWishList(wishList)
    }

    fun insertWish(item:WishItem){
        val wishList = getWishList()
        wishList.iterator().let {
            // Every entry with the same id is removed before appending, so inserting an existing
            // id moves it to the end instead of duplicating it.
            while (it.hasNext()){
                if(it.next().id == item.id){
                    it.remove()
                }
            }
        }
        wishList.add(item)
        setWishList(wishList)
    }

    fun updateWish(item:WishItem){
        val wishList = getWishList()
        // Replaces matches in place, keeping order. With no matching id, nothing is added, but the
        // list is still rewritten.
        wishList.forEachIndexed { index, wishItem ->
            if(wishItem.id == item.id){
                wishList[index] = item
            }
        }
        setWishList(wishList)
    }

}
