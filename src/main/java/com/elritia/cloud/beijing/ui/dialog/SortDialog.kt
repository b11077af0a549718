/*
 * Shows the names from a list of DictBean entries in a bottom number picker and passes the chosen
 * entry's name and code to a callback when the user confirms. onViewCreated copies the constructor
 * list into fresh beans, and createSort stores them in _dict. On confirm, the picker's value is
 * read back as an index into _dict. onSelect returns the dialog itself so it can be chained before
 * show.
 */
package com.elritia.cloud.beijing.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.elritia.cloud.beijing.R
import com.elritia.cloud.beijing.base.BottomDialog
import com.elritia.cloud.beijing.entity.DictBean

class SortDialog(private var dictList: List<DictBean>) : BottomDialog() {
    private var _dict: List<DictBean>? = null
    /**
     * The default does nothing, so confirming without onSelect only dismisses.
     */
    private var select: (String, String) -> Unit = { _, _ -> }

    override val layoutId: Int
        get() = R.layout.dialog_sort

    fun onSelect(select: (String, String) -> Unit) = this.apply {
        this.select = select
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mySortList = mutableListOf<DictBean>()
        for (i in dictList.indices) {
            val bean = DictBean()
            bean.name = dictList[i].name
            bean.code = dictList[i].code
            mySortList.add(bean)
        }
        createSort(mySortList)

        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
            _dict?.run {
                val picker = requireView().findViewById<NumberPickerView>(R.id.picker)
                // The picker range starts at 0, so its value is a list index, and getOrNull skips
                // the callback if it is out of range.
                this.getOrNull(picker.value)?.run {
                    select.invoke(this.name, this.code)
                }
            }
        }
    }

    private fun createSort(items: List<DictBean>) {
        _dict = items
        val picker = requireView().findViewById<NumberPickerView>(R.id.picker)
        // For three items the range is 0..2 with three names; an empty list passes max -1.
        setRange(picker, 0, items.size - 1, Array(items.size) {
            items[it].name
        })
    }
}
