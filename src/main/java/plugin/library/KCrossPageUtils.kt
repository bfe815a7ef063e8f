/*
 * Shows a full-screen overlay page on top of the configured activity's content, inflated from a
 * layout looked up by name at runtime. config must run before showCrossPage. The shared instance
 * keeps the activity, the overlay container and the inflated view between calls, so later shows
 * reuse them. onDestroy clears the container and view, so the next show builds them again. The
 * download button opens a store page and calls LuaLoader.SetClick, while the cancel button removes
 * the page.
 */
package plugin.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import kotlin.LazyThreadSafetyMode

class KCrossPageUtils private constructor(){

    /**
     * Must be set through config before showCrossPage, whose !! dereferences throw if it is still
     * null.
     */
    var activity: Activity? = null

    private var view: View? = null
    private var layout: RelativeLayout? = null
    private var adParams: RelativeLayout.LayoutParams? = null

    fun config(activity: Activity) {
        this.activity = activity
    }

    fun onDestroy(){
        layout?.removeAllViews()
        // With view and layout back to null, the next showCrossPage creates and attaches a new
        // container and inflates the page again.
        view = null
        layout = null
    }

    fun showCrossPage(){
        // Only the first call, or the first after onDestroy, builds the container; other calls
        // reuse the stored view.
        if (layout == null) {
            layout = RelativeLayout(activity)
            activity?.addContentView(layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            adParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            adParams?.addRule(RelativeLayout.CENTER_IN_PARENT)

            val inflator = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater
            val res = activity?.resources!!
            // The layout id is resolved by name, and the view is inflated with a null parent, so
            // the adParams given at addView decide its size.
            view = inflator.inflate(res.getIdentifier("activity_cross","layout",
                    activity?.packageName),null)
        }
        // The view already has a parent after an earlier show, and adding it again would throw;
        // clearing the container first avoids that.
        layout?.removeAllViews()

        layout?.addView(view,adParams)

        //button
        val res = activity?.resources!!
        val cancel_btn: Button?
        val download_btn: Button?
        val download_btn_id = res.getIdentifier("download_button","id",activity?.packageName)
        val cancel_btn_id = res.getIdentifier("cancel_button","id",activity?.packageName)
        // The buttons are found through the activity because the page was just attached under its
        // content; an unknown id gives null and the listener is skipped.
        download_btn = activity?.findViewById<Button>(download_btn_id)
        cancel_btn = activity?.findViewById<Button>(cancel_btn_id)
        download_btn?.setOnClickListener{
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.crossgame")
            val intent =  Intent(Intent.ACTION_VIEW, uri)
            activity?.startActivity(intent)
            LuaLoader.SetClick()
        }
        cancel_btn?.setOnClickListener{
            // Only the page is removed; the empty container stays attached and is reused by the
            // next show.
            layout?.removeView(view)
        }
    }

    companion object {
        /**
         * A single instance is created on first access, with creation synchronized across threads.
         */
        val instance : KCrossPageUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ KCrossPageUtils() }
    }
}
