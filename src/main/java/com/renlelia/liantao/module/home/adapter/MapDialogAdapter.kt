/*
 * Lists map entities by name in a plain RecyclerView adapter. Tapping a name hands that entity's
 * type to Listener.mapClick.
 */
package com.renlelia.liantao.module.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.MapEntity

class MapDialogAdapter(context: Context, var datas: MutableList<MapEntity>?, var listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mContext: Context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_map_dialog, parent, false)
        return MapDialogHolder(inflate)
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, which keeps onBindViewHolder from being reached while
        // datas is null.
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MapDialogHolder
        // This relies on getItemCount having counted the same non-null list.
        val mapEntity = datas!![position]
        holder.mapName.text = mapEntity.name
        // The type is unwrapped when the name is tapped, not when the row is bound, so a null type
        // throws only on click.
        holder.mapName.setOnClickListener { listener.mapClick(mapEntity.type!!) }
    }

    class MapDialogHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mapName = itemView.findViewById<TextView>(R.id.mapName)
    }

    /**
     * The caller supplies this through the constructor to receive the tapped entity's type.
     */
    interface Listener{
        fun mapClick(type : Int)
    }
}
