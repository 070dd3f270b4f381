package de.talnolor.utils.logger

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import talnolor.LogTabConfigurator

/** One HCI request the app posted ([method], its JSON body) and the answer it got. */
class RequestLogEntry(val method: String, val request: String, val response: String)

/** Keeps the app's HCI requests and their answers in this process, newest last; opens one in tabs. */
class RequestLogger private constructor() {
    val entries = mutableListOf<RequestLogEntry>()

    fun log(entry: RequestLogEntry) = synchronized(entries) { entries += entry }

    /** Shows [entry] in a dialog with a request and a response tab (titles by LogTabConfigurator). */
    fun open(activity: Activity, entry: RequestLogEntry) {
        val tabs = TabLayout(activity)
        val pager = ViewPager2(activity).apply { layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        val texts = listOf(entry.request, entry.response)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = texts.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ScrollView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(TextView(parent.context).apply { setTextIsSelectable(true) })
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                ((holder.itemView as ScrollView).getChildAt(0) as TextView).text = texts[position]
            }
        }
        TabLayoutMediator(tabs, pager, LogTabConfigurator()).attach()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(pager)
        }
        AlertDialog.Builder(activity).setTitle(entry.method).setView(content).show()
    }

    companion object {
        private val instance = RequestLogger()

        @JvmStatic
        fun getInstance() = instance
    }
}
