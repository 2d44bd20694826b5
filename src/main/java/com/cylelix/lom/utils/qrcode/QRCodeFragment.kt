/*
 * Shows a full-screen camera scanner that reads only QR codes and hands each decoded text to
 * placeholder resolution, then to deeplink processing or the in-app browser. The scanner is built
 * in onViewCreated, its preview is started in onResume and its resources are released in onPause.
 * The fragment lifecycle keeps that order, so the lateinit field is set before its first use.
 */
package com.cylelix.lom.utils.qrcode

import android.os.Bundle
import android.util.Log
import android.view.View

import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.google.zxing.BarcodeFormat
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager

class QRCodeFragment: AbstractFragment() {

    companion object {
        const val TAG =  "javaClass"
        fun newInstance() = QRCodeFragment()
    }

    /**
     * Created in onViewCreated and read by onResume, onPause and the tap listener, which all run
     * after it is set.
     */
    private lateinit var codeScanner: CodeScanner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val scannerView = requireView().findViewById<CodeScannerView>(R.id.scannerView)
        codeScanner = CodeScanner(activity, scannerView)

        codeScanner.formats = listOf(BarcodeFormat.QR_CODE)

        codeScanner.isAutoFocusEnabled = false
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        requireView().findViewById<CodeScannerView>(R.id.scannerView).isAutoFocusButtonVisible = false
        requireView().findViewById<CodeScannerView>(R.id.scannerView).isFlashButtonVisible = true

        // The decode and error callbacks both move their work onto the UI thread with
        // runOnUiThread before touching the activity or starting navigation.
        codeScanner.decodeCallback = DecodeCallback {
            activity.runOnUiThread {
                // A link into the application is followed, any other address opens in the browser.
                StringUtils.resolvePlaceholdersAsync(activity, it.text, null, null, StringUtils.EscapingMethod.URLEncode, false, object : StringUtils.PlaceholderCompletion {
                    override fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, success: Boolean) {
                        // Nothing happens when resolution fails or yields an empty string; only a
                        // false result from DeeplinkManager.process sends the address to the
                        // browser.
                        if (success && !urlWithPlaceholders.isNullOrEmpty() && !DeeplinkManager.process(activity, urlWithPlaceholders)) {
                            NavigationUtils.showUrlInAppBrowser(activity, urlWithPlaceholders, null, true, true)
                        }
                    }
                })
            }
        }

        codeScanner.errorCallback = ErrorCallback {
            activity.runOnUiThread {
                Log.e(TAG, "Scanner error", it)
            }
        }

        requireView().findViewById<CodeScannerView>(R.id.scannerView).setOnClickListener{
            codeScanner.startPreview()
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the preview again each time the fragment returns after onPause has released the
        // scanner's resources.
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Released before super.onPause, so the camera is freed as the fragment leaves the
        // foreground.
        codeScanner.releaseResources()
        super.onPause()
    }

    // The camera preview fills the screen: there is nothing to style.
    override fun configureStyle() = Unit

    override fun getLayoutResource(): Int {
        return R.layout.fragment_qrcode
    }
}
