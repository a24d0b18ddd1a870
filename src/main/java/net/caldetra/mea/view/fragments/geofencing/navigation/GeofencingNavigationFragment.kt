/*
 * Hosts the geofencing navigation screen by inflating its layout and handing the hardware back
 * button to the activity's default handling. The back listener is registered in onStart and
 * removed in onStop, so it is active only while the fragment is started.
 */
package net.caldetra.mea.view.fragments.geofencing.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.caldetra.mea.R
import net.caldetra.mea.interfaces.BackButtonListener
import net.caldetra.mea.view.fragments.MeaFragment

class GeofencingNavigationFragment : MeaFragment(), BackButtonListener {
    override fun getName(): String = ""
    override fun setName(value: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?)
            : View?
    {

        return inflater.inflate(R.layout.fragment_geofencing_navigation, container, false)
    }

    override fun onStart() {
        super.onStart()

        enableBackButton()
        // This pairs with the removal in onStop, which stops back presses from reaching this
        // fragment after it has stopped.
        mActivity.setBackButtonListener(this)
    }

    override fun onStop() {
        mActivity.removeBackButtonListener(this)

        super.onStop()
    }

    override fun backButtonPressed() {
        // The press goes straight back to the activity, so this screen adds no back behaviour of
        // its own.
        mActivity.handleBackButton()
    }

    companion object {

        @JvmStatic
        fun newInstance(geofences: ArrayList<GeoItem>): GeofencingNavigationFragment {
            val fragment = GeofencingNavigationFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
