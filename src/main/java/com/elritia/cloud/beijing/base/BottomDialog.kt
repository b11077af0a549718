/*
 * Provides a base for dialog fragments that sit at the bottom of the screen. Subclasses supply a
 * layout resource and wire their views in onViewCreated, while onCreateView inflates that layout
 * into the full-width, content-height window built in onCreateDialog. setRange lets subclasses
 * reconfigure a NumberPickerView, and show attaches the fragment to an activity, tagged with the
 * concrete class's simple name.
 */
package com.elritia.cloud.beijing.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.elritia.cloud.beijing.R

abstract class BottomDialog : DialogFragment() {

    @get:LayoutRes
    abstract val layoutId: Int

    abstract override fun onViewCreated(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.BottomDialog)
        val wl = dialog.window?.attributes
        // Clears the decor view's padding so the content can reach both screen edges.
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        if (wl != null) {
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.gravity = Gravity.BOTTOM
            // The changed attributes are assigned back so the window applies the new size and
            // gravity.
            dialog.window?.attributes = wl
        }
        return dialog
    }

    // The update order keeps the displayed values and the range consistent whether the range grows or shrinks
    protected fun setRange(np: NumberPickerView, min: Int, max: Int, data: Array<String>) {
        if (max > np.maxValue) {
            np.displayedValues = data
            np.minValue = min
            np.maxValue = max
        } else {
            np.minValue = min
            np.maxValue = max
            np.displayedValues = data
        }
    }

    fun show(activity: FragmentActivity) {
        // The tag is the runtime class name, so a SortDialog is tagged "SortDialog".
        show(activity.supportFragmentManager, javaClass.simpleName)
    }
}
