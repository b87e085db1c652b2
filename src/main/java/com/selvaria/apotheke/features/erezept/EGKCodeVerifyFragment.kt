/*
 * Screen for entering a six-digit SMS code, handing it to a shared session view model for
 * checking, and then launching the card-read activity. The fragment and its activity share one
 * EgkSessionViewModel, whose one-shot events the fragment handles and then clears. Between onStart
 * and onStop a broadcast receiver passes connection status changes to the view model and, when the
 * connection drops, asks the ArtemisSession singleton to connect again. Six one-character fields
 * move focus forward on input and back on delete, and the verify button is enabled only while the
 * combined trimmed input is six characters long.
 */
package com.selvaria.apotheke.features.erezept

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.selvaria.apotheke.Helper.AccessibilityHelper
import com.selvaria.apotheke.R

import health.medunited.nfcapp_android.artemis.ArtemisSession

class EGKCodeVerifyFragment : BaseLegacyFragment() {

    private lateinit var vm: EgkSessionViewModel

    private lateinit var digit1: EditText
    private lateinit var digit2: EditText
    private lateinit var digit3: EditText
    private lateinit var digit4: EditText
    private lateinit var digit5: EditText
    private lateinit var digit6: EditText

    private var resendButton: View? = null
    private var verifyButton: View? = null

    private var smsStatusText: TextView? = null

    private var connectionProgress: ProgressBar? = null

    /**
     * Handles only the CONNECTION_STATUS action, and a missing "connection_status" extra counts as
     * disconnected. The vm property is always set by then, because onStart registers the receiver
     * and onStart runs after onViewCreated. Any exception from the reconnect attempt is swallowed,
     * so a failed connect does not end onReceive.
     */
    private val connectionStatusReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: android.content.Intent?) {
            if (intent?.action == "health.medunited.nfcapp_android.CONNECTION_STATUS") {
                val isConnected = intent.getBooleanExtra("connection_status", false)
                if (isConnected) {
                    vm.onConnectionRestored()
                } else {
                    vm.onConnectionLost()
                    // When connection is lost, restart the session to reconnect
                    try {
                        val app = context?.applicationContext
                        if (app != null) {
                            val session = health.medunited.nfcapp_android.artemis.ArtemisSession.getInstance()
                            if (session != null) {
                                session.connect(app)
                            }
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.egk_codesend, container, false)
        applyEdgeToEdge(v, true)
        val backButton: LinearLayout? = v.findViewById(R.id.checkout_nav_backbtnLL)
        if (backButton != null) {
            AccessibilityHelper.makeContainerAccessible(backButton, getString(R.string.bf_nav_backbtn))
            backButton.setOnClickListener { navigateUp() }
        }

        digit1 = v.findViewById(R.id.digit1)
        digit2 = v.findViewById(R.id.digit2)
        digit3 = v.findViewById(R.id.digit3)
        digit4 = v.findViewById(R.id.digit4)
        digit5 = v.findViewById(R.id.digit5)
        digit6 = v.findViewById(R.id.digit6)

        verifyButton = v.findViewById(R.id.egkcodesendbtn1)
        resendButton = v.findViewById(R.id.egkcodesendbtn2)

        smsStatusText = v.findViewById(R.id.smsStatusText)

        val red = requireContext().getColor(R.color.my_red1)
        // The red tint is set on the background tint list rather than the background, so the
        // button's drawable shape stays in place.
        ViewCompat.setBackgroundTintList(verifyButton!!, ColorStateList.valueOf(red))

        setupSixDigitInputs()
        verifyButton?.setOnClickListener { onVerifyClicked() }
        resendButton?.setOnClickListener { onResendClicked() }
        // Called once here so the verify button starts disabled unless the fields already hold six
        // characters.
        updateButtonsEnabled()

        connectionProgress = v.findViewById(R.id.connectionProgress)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment works on the same view model instance as its
        // host activity and as the CardLinkMqttHandler created below.
        vm = ViewModelProvider(requireActivity()).get(EgkSessionViewModel::class.java)

        // Each handled branch calls clearLastEvent, and null is ignored, so an event is not acted
        // on again if the same value is delivered a second time, for example after the view is
        // recreated.
        vm.events.observe(viewLifecycleOwner) { ev ->
            if (ev == null) return@observe
            when (ev) {
                is EgkSessionViewModel.Event.NavigateToCardRead -> {
                    // The CAN comes from the view model and may be null; it is passed through
                    // unchanged as an extra.
                    openCardRead(vm.getCanNumber())
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ShowError -> {
                    showAlert(ev.message)
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ConnectionLost -> {
                    connectionProgress?.visibility = View.VISIBLE
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ConnectionRestored -> {
                    connectionProgress?.visibility = View.GONE
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ShowErrorThenNavigateToPhoneVerify -> {
                    // Show alert and navigate back to phone verification when user clicks Ok
                    showAlertAndNavigateToPhoneVerify(ev.message)
                    vm.clearLastEvent()
                }
                else -> {}
            }
        }
    }

    /**
     * Relies on cardReadLauncher, which onCreate has already registered by the time any event can
     * arrive.
     */
    private fun openCardRead(can: String?) {
        val i = Intent(requireContext(), CardReadActivity::class.java)
        i.putExtra("CAN_NUMBER", can)

        cardReadLauncher.launch(i)
    }

    /**
     * registerForActivityResult must be called while the fragment is being created, so the
     * launcher is registered in onCreate rather than in the click or event path.
     */
    private lateinit var cardReadLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cardReadLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // On success, the card read screen may ask to go back to the eGK CAN screen
            if (!isAdded) return@registerForActivityResult
            // Navigation happens only for RESULT_OK with NAV_TO set to "EGK_CAN". "EGK_DONE", any
            // other value, missing data and a cancelled result all leave this screen as it is.
            if (result.resultCode == android.app.Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val navTo = data.getStringExtra("NAV_TO")
                    if (navTo == "EGK_CAN") {
                        LegacyNav.backToOrShowCanInput(requireActivity())
                    } else if (navTo == "EGK_DONE") {
                        // Nothing to do.
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("health.medunited.nfcapp_android.CONNECTION_STATUS")
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching the receiver. It
        // is registered on the activity so that onStop can unregister it from the same context.
        ContextCompat.registerReceiver(requireActivity(), connectionStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        try {
            // unregisterReceiver throws if the receiver is not registered, and the catch absorbs
            // that.
            requireActivity().unregisterReceiver(connectionStatusReceiver)
        } catch (_: Exception) {}
    }

    /**
     * Installs a new CardLinkMqttHandler, bound to the current context and view model, on the
     * session singleton before asking the view model to send the phone number again. That way
     * replies go to this view model.
     */
    private fun onResendClicked() {
        // Re-apply the MQTT handler before resending the SMS
        ArtemisSession.getInstance().setMessageHandler(CardLinkMqttHandler(requireContext(), vm))
        vm.sendPhoneNumber()
    }

    private fun onVerifyClicked() {
        // Re-apply the MQTT handler before verifying the SMS code
        ArtemisSession.getInstance().setMessageHandler(CardLinkMqttHandler(requireContext(), vm))
        val code = getCodeFromFields()
        // The guard applies even though the button is normally disabled. For example, with five
        // fields filled the code is "12345", length 5, so the information dialog appears and the
        // view model is not called.
        if (code.length != 6) {
            val builder = AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.Information))
                .setMessage(getString(R.string.egk_code_required))
                .setPositiveButton(android.R.string.ok) { di: DialogInterface, _ -> di.dismiss() }
                .setCancelable(false)
            builder.show()
            return
        }
        // The code is handed over with setSmsCode before verifySmsCode runs, since verifySmsCode
        // takes no argument.
        vm.setSmsCode(code)
        vm.verifySmsCode()
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it.
     */
    private fun showAlert(message: String?) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.Error))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { di: DialogInterface, _ ->
                di.dismiss()
            }
            .setCancelable(false)
        builder.show()
    }

    /**
     * Navigation is posted to the view so it runs after the dismissal has been processed. If the
     * view is already gone, view is null and no navigation happens.
     */
    private fun showAlertAndNavigateToPhoneVerify(message: String?) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.Information))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { di: DialogInterface, _ ->
                di.dismiss()
                // Navigate once the dialog has been dismissed
                view?.post {
                    LegacyNav.backToOrShowPhoneVerify(requireActivity() as AppCompatActivity)
                }
            }
            .setCancelable(false)
        builder.show()
    }
    private fun codeReady(): Boolean {
        return getCodeFromFields().length == 6
    }

    /**
     * Joins the six trimmed field values in order. For example, fields holding 1 to 6 give
     * "123456", and an empty or whitespace field shortens the result so that codeReady returns
     * false.
     */
    private fun getCodeFromFields(): String {
        return readPinDigit(digit1) +
                readPinDigit(digit2) +
                readPinDigit(digit3) +
                readPinDigit(digit4) +
                readPinDigit(digit5) +
                readPinDigit(digit6)
    }

    private fun readPinDigit(edt: EditText): String {
        val e = edt.text
        if (e == null) return ""
        return e.toString().trim()
    }

    private fun setupSixDigitInputs() {
        // One LengthFilter array is shared by all six fields and limits each field to one
        // character.
        val filter = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        digit1.filters = filter
        digit2.filters = filter
        digit3.filters = filter
        digit4.filters = filter
        digit5.filters = filter
        digit6.filters = filter

        // Filling field n moves focus to field n+1. The last field only refreshes the button
        // state, because there is no field after it.
        digit1.addTextChangedListener(ShiftWatcher(digit1, digit2))
        digit2.addTextChangedListener(ShiftWatcher(digit2, digit3))
        digit3.addTextChangedListener(ShiftWatcher(digit3, digit4))
        digit4.addTextChangedListener(ShiftWatcher(digit4, digit5))
        digit5.addTextChangedListener(ShiftWatcher(digit5, digit6))
        digit6.addTextChangedListener(LastWatcher(digit6))

        // Backspace handling starts at digit2, because digit1 has no previous field.
        setBackspaceToPrev(digit2, digit1)
        setBackspaceToPrev(digit3, digit2)
        setBackspaceToPrev(digit4, digit3)
        setBackspaceToPrev(digit5, digit4)
        setBackspaceToPrev(digit6, digit5)
    }

    /**
     * On a DEL key press in an empty field, focus moves to the previous field with the cursor at
     * its end. The previous field's digit is not removed. Returning false leaves the event
     * unconsumed, so the normal key handling still runs.
     */
    private fun setBackspaceToPrev(current: EditText, prev: EditText) {
        current.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            if (keyCode != KeyEvent.KEYCODE_DEL) return@setOnKeyListener false
            if (current.text != null && current.text.length == 0) {
                if (prev.requestFocus()) {
                    prev.text?.let { editable ->
                        prev.setSelection(editable.length)
                    }
                }
            }
            false
        }
    }

    /**
     * Focus moves only when the field reaches one character, so deleting a digit keeps focus in
     * place. Every change also refreshes the verify button.
     */
    inner class ShiftWatcher(private val cur: EditText, private val next: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null && s.length == 1) {
                next.requestFocus()
            }
            updateButtonsEnabled()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    inner class LastWatcher(private val last: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateButtonsEnabled()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Only the verify button depends on the code length. The resend button stays enabled whatever
     * the fields hold.
     */
    private fun updateButtonsEnabled() {
        val ok = codeReady()
        verifyButton?.isEnabled = ok
    }
}
