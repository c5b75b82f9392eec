package com.ixnorio.primebot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/**
 * Shows one image full screen with pinch zoom; url is loaded each time the dialog resumes. The
 * default url gives the no-argument constructor that the fragment manager uses to recreate the
 * dialog, and the saved state gives the url back.
 */
class ImageDialogFragment(var url: String = "") : DialogFragment() {
    companion object {
        const val KEY = "image_dialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("url")?.let { url = it }
        // Black full-screen theme with no title bar, so the image fills the window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_fullscreen, container, false)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            close()
        }
        setImage()
        requireView().findViewById<PhotoView>(R.id.fullscreen).apply {
            // Allows zooming up to five times the fitted size.
            maximumScale = 5f
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
    }

    private fun setImage() {
        // activity is null once the fragment is detached; then nothing is loaded.
        activity?.let {
            Glide.with(it)
                    .load(url)
                    .error(R.drawable.ic_error_image)
                    .into(requireView().findViewById<PhotoView>(R.id.fullscreen))
        }
    }

    private fun close() {
        dismiss()
    }
}
