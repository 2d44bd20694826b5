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
import com.cylelix.lom.utils.StringUtils

class QRCodeFragment: AbstractFragment() {

    companion object {
        const val TAG =  "javaClass"
        fun newInstance() = QRCodeFragment()
    }

    private lateinit var codeScanner: CodeScanner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        val scannerView = requireView().findViewById<CodeScannerView>(R.id.scannerView)
        codeScanner = CodeScanner(activity, scannerView)

        codeScanner.formats = listOf(BarcodeFormat.QR_CODE)

        codeScanner.isAutoFocusEnabled = false
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        requireView().findViewById<CodeScannerView>(R.id.scannerView).isAutoFocusButtonVisible = false
        requireView().findViewById<CodeScannerView>(R.id.scannerView).isFlashButtonVisible = true

        codeScanner.decodeCallback = DecodeCallback {
            activity.runOnUiThread {
                StringUtils.resolvePlaceholdersAsync(activity, it.text, null, null, StringUtils.EscapingMethod.URLEncode, false, StringUtils.PlaceholderCompletion { })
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
        codeScanner.startPreview()
    }

    override fun onPause() {
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun configureStyle() {
        TODO("not implemented")
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_qrcode
    }
}
