/*
 * Lets the user type a place keyword, searches points of interest in a fixed city with the Baidu
 * map SDK, and returns the chosen place to the caller. Text changes in et_search are debounced and
 * turned into PoiSearch requests, and the SDK answers through onGetPoiResult, which fills
 * mPoiAdapter in rw_search. Tapping a row packs address, longitude and latitude into one
 * comma-separated string, sets it as the result under "mapStr" and finishes. onCreate must create
 * the search client, register this activity as its listener and bind the adapter before
 * searchRange starts emitting, and onDestroy stops the search stream and releases the client.
 */
package com.galdario.volunteerservice.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.PoiAdapter
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.tools.KeyBoardTool

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search.*

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchActivity : BaseActivity(),OnGetPoiSearchResultListener {
    override fun onGetPoiDetailResult(result: PoiDetailResult?) {

    }

    /**
     * A null result, or one with no POI list, shows the shared empty layout without touching the
     * current rows; otherwise the returned list replaces the adapter's data.
     */
    override fun onGetPoiResult(result: PoiResult?) {
        if (null!=result){
            if (null!=result.allPoi){
                mPoiAdapter.setNewData(result.allPoi)
            }else{
                mPoiAdapter.setEmptyView(R.layout.common_empty_layout)
            }
        }else{
            mPoiAdapter.setEmptyView(R.layout.common_empty_layout)
        }
    }

    override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {
    }

    override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {
    }

    /**
     * One option object is reused for every request; city, keyword and page size are set again on
     * each call, so it always carries the latest keyword.
     */
    lateinit var poiCitySearchOption: PoiCitySearchOption
    var mPoiSearch: PoiSearch?=null
    var searchSubscription: Subscription?=null
    lateinit var mPoiAdapter: PoiAdapter
    /**
     * Scratch buffer for the result string, emptied before each use so a second tap never appends
     * to an earlier value.
     */
    lateinit var stringBuffer: StringBuffer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        poiCitySearchOption= PoiCitySearchOption()
        mPoiSearch=PoiSearch.newInstance()
        stringBuffer=StringBuffer()
        // Registering before any search is issued routes every answer to onGetPoiResult.
        mPoiSearch!!.setOnGetPoiSearchResultListener(this)
        mPoiAdapter= PoiAdapter(R.layout.item_poi_layout)
        rw_search.layoutManager= LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // Attaches the adapter to rw_search so later setNewData and setEmptyView calls show in
        // that list.
        mPoiAdapter.bindToRecyclerView(rw_search)
        initListener()
        searchRange(et_search)
    }

    private fun initListener(){
        mPoiAdapter.onItemClickListener=object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Rows come only from result.allPoi, so the cast to PoiInfo holds. Example:
                // address "A", longitude 117.2 and latitude 39.1 give "A,117.2,39.1".
                var poi= adapter.getItem(position) as PoiInfo
                var intent=Intent(this@SearchActivity,MapAddressActivity::class.java)
                stringBuffer.delete(0,stringBuffer.length)
                stringBuffer.append(poi.address+","+poi.location.longitude+","+poi.location.latitude)
                intent.putExtra("mapStr",stringBuffer.toString())
                // RESULT_OK with this intent hands the string back to the activity that started
                // this one for a result.
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

        }
        ivBack_search.setOnClickListener {
            finish()
        }
        // Cancel works in two steps: if the keyboard is showing it is closed and the list cleared,
        // leaving the screen open; a tap with the keyboard hidden finishes.
        tv_cancelSearch_search.setOnClickListener {
            KeyBoardTool.let {
                it.isShowKeyBoard(this@SearchActivity,et_search).apply {
                    if (this) {
                        it.closeKeyboard(this@SearchActivity,et_search)
                        mPoiAdapter.setNewData(null)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    private fun searchRange(editText: EditText){
        // debounce waits until typing pauses for 500 ms and emits only the last text, so a burst
        // of keystrokes yields one search; observeOn delivers on the main thread, where the views
        // and the client are used.
        searchSubscription = RxTextView.textChangeEvents(editText).debounce(500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<TextViewTextChangeEvent>(){
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(textViewTextChangeEvent: TextViewTextChangeEvent) {
                        var searchMsg=textViewTextChangeEvent.text().toString()
                        // Empty text, as after deleting everything, sends no request, so the list
                        // keeps its previous results.
                        if(!TextUtils.isEmpty(searchMsg)){
                            // Each search is limited to the fixed city and at most 20 results per
                            // page.
                            mPoiSearch!!.searchInCity(poiCitySearchOption.city("天津").keyword(searchMsg).pageCapacity(20))
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
       searchSubscription?.unsubscribe()
       mPoiSearch?.destroy()
    }
}
