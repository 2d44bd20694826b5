/*
 * Shows one image file full screen without the action bar, loaded with Fresco through the
 * AssetsManager whose ID it received, and closes through a button that navigates back.
 */
package com.cylelix.lom.players.image

import android.os.Bundle
import android.view.View
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.utils.NavigationUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * An image in full screen over everything else (a modal); the close button goes back.
 */
class GalleryFragment : AbstractFragment() {

    override fun getLayoutResource(): Int = R.layout.fragment_gallery

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        // The !! throws when the ID argument is missing, so the fragment must come from
        // newInstance. The file name may be null and is passed on unchecked.
        AssetsManager.forID(arguments.getString(ARG_ASSETS_MANAGER_ID)!!)
            .setImageFromFileFresco(arguments.getString(ARG_FILE), view.findViewById<SimpleDraweeView>(R.id.galleryImage))
        view.findViewById<View>(R.id.galleryCloseButton).setOnClickListener { NavigationUtils.goBack() }
    }

    override fun showActionBar(): Boolean = false

    override fun analyticsScreenViewName(): String = "Gallery"

    companion object {
        private const val ARG_ASSETS_MANAGER_ID = "arg_assets_manager_id"
        private const val ARG_FILE = "arg_file"

        @JvmStatic
        fun newInstance(assetsManagerID: String, file: String?): GalleryFragment {
            return GalleryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ASSETS_MANAGER_ID, assetsManagerID)
                    putString(ARG_FILE, file)
                }
            }
        }
    }
}
