/*
 * Plain holder of one wish, serialized to JSON by WishStore, which matches entries only by id.
 */
package app.wish

class WishItem(var id:Int=0,
                    var time:String?="",
                    var content:String?="",
                    var complete:Boolean = false,
                    var mYear: Int=0,
                    var mMonth:Int=0,
                    var mDay:Int=0,
                    var tags:List<String>?=null)
