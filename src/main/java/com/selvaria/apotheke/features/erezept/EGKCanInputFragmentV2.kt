/*
 * Collects a six-digit CAN for the health card one digit per field, stores it and hands it to the
 * shared session view model. The fragment also starts or reconnects the broker session and tracks
 * its connection status. It checks NFC on every resume. The view model's checkSessionStatus runs
 * on Continue. Results come back as events from the view model, and the fragment answers them by
 * opening phone verification, launching the card-read activity for a result, or showing an error
 * dialog. It saves the CAN in private preferences, and a saved six-character value is filled back
 * into the fields when the view is next created.
 */
package com.selvaria.apotheke.features.erezept

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.selvaria.apotheke.Helper.AccessibilityHelper
import com.selvaria.apotheke.Helper.WebSocketClientHelper
import com.selvaria.apotheke.R
import health.medunited.nfcapp_android.artemis.ArtemisSession
import health.medunited.nfcapp_android.artemis.BrokerConfig

class EGKCanInputFragmentV2 : BaseLegacyFragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity that ask for this class get
     * this same instance and its state.
     */
    private lateinit var vm: EgkSessionViewModel

    private lateinit var digit1: EditText
    private lateinit var digit2: EditText
    private lateinit var digit3: EditText
    private lateinit var digit4: EditText
    private lateinit var digit5: EditText
    private lateinit var digit6: EditText
    private lateinit var continueButton: View

    private var connectionProgress: ProgressBar? = null

    /**
     * Lives on the fragment instance, so a view rebuilt on the same instance does not start the
     * service a second time.
     */
    private var serviceStarted = false

    private var cardReadLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * True only while prefillSavedCanIfAny writes the fields, so the watchers skip their focus
     * jumps during those programmatic writes.
     */
    private var isPrefilling = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = ViewModelProvider(requireActivity())[EgkSessionViewModel::class.java]

        // Registration happens in onCreate because result launchers must be registered before the
        // fragment reaches the started state. A result is ignored unless it is RESULT_OK, has data
        // and the fragment is still added.
        cardReadLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (!isAdded || result.resultCode != AppCompatActivity.RESULT_OK) return@registerForActivityResult
            val data = result.data ?: return@registerForActivityResult
            when (data.getStringExtra("NAV_TO")) {
                "EGK_DONE" -> { /* no-op */ }
                "EGK_CAN"  -> { /* stay on this screen */ }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Layout + back button handling
        val root = inflater.inflate(R.layout.fragment_erezept_caninput, container, false)
        applyEdgeToEdge(root, true)
        root.findViewById<LinearLayout?>(R.id.checkout_nav_backbtnLL)?.setOnClickListener { v ->
            onBackClicked(v)
        }

        // ---- 6-digit auto-advance inputs ----
        digit1 = root.findViewById(R.id.digit1)
        digit2 = root.findViewById(R.id.digit2)
        digit3 = root.findViewById(R.id.digit3)
        digit4 = root.findViewById(R.id.digit4)
        digit5 = root.findViewById(R.id.digit5)
        digit6 = root.findViewById(R.id.digit6)
        setupTextWatchers()

        // Continue button
        continueButton = root.findViewById(R.id.egkView2button1)
        // A failure while adding the accessibility label is swallowed, so the screen still builds
        // without it.
        try { AccessibilityHelper.makeViewAccessible(continueButton, getString(R.string.bf_egk_ci_continuebtn), true) } catch (_: Throwable) {}
        // Starts disabled, and refreshContinueButton enables it once all six fields hold a
        // character.
        continueButton.isEnabled = false
        continueButton.setOnClickListener { v -> onContinueClicked(v) }

        connectionProgress = root.findViewById(R.id.connectionProgress)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every branch clears the event after handling it, so the stored event is not acted on a
        // second time.
        vm.events.observe(viewLifecycleOwner) { ev ->
            when (ev) {
                is EgkSessionViewModel.Event.NavigateToPhoneVerify -> {
                    // Posted to the view's queue so the fragment switch runs after the current
                    // event dispatch, and it is skipped if the view is already gone.
                    this@EGKCanInputFragmentV2.view?.post { openPhoneVerify() }
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.NavigateToCardRead -> {
                    // Reads the CAN back from the view model rather than the fields, so a
                    // prefilled value set there is used as well.
                    openCardRead(vm.getCanNumber())
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ShowError -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.Error))
                        .setMessage(ev.message)
                        .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
                        .setCancelable(false) // force explicit OK
                        .show()
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ShowErrorThenNavigateToPhoneVerify -> {
                    // The session was reset, so OK leads on to the phone verification.
                    AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.Information))
                        .setMessage(ev.message)
                        .setPositiveButton(android.R.string.ok) { _, _ -> openPhoneVerify() }
                        .setCancelable(false)
                        .show()
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ConnectionRestored -> {
                    connectionProgress?.visibility = View.GONE
                    vm.clearLastEvent()
                }
                is EgkSessionViewModel.Event.ConnectionLost -> {
                    connectionProgress?.visibility = View.VISIBLE
                    vm.clearLastEvent()
                }
            }
        }
        // Runs after the watchers are attached in onCreateView, so the prefill also refreshes the
        // Continue button.
        prefillSavedCanIfAny()
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so returning from the NFC settings screen tests the adapter
        // again.
        ensureNfcReadyOrExit()
    }

    override fun onStart() {
        super.onStart()
        val brokers = resources.getStringArray(R.array.brokers)
        // serviceStarted lives on the fragment instance, not the view. Later onStart calls on the
        // same instance only reconnect the session; a new instance initializes the service again.
        if (serviceStarted) {
            ArtemisSession.getInstance().connect(requireContext().applicationContext)
        } else {
            // The first entry of the brokers array becomes the default broker, and an empty array
            // leaves the default unchanged.
            val first = brokers.getOrNull(0)
            if (first != null) BrokerConfig.setDefaultBroker(first)
            WebSocketClientHelper.initializeAndStartService(requireContext().applicationContext, brokers, null)
            serviceStarted = true
            ArtemisSession.getInstance().connect(requireContext().applicationContext)
        }
        // Registered in onStart and unregistered in onStop, so status broadcasts only reach the
        // fragment while it is visible. NOT_EXPORTED limits the receiver to broadcasts from inside
        // the app.
        ContextCompat.registerReceiver(
            requireActivity(),
            connectionStatusReceiver,
            IntentFilter("health.medunited.nfcapp_android.CONNECTION_STATUS"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onStop() {
        super.onStop()
        // Unregistering a receiver that is not registered throws, and that exception is swallowed
        // here.
        try { requireActivity().unregisterReceiver(connectionStatusReceiver) } catch (_: Exception) {}
    }

    private val connectionStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("health.medunited.nfcapp_android.CONNECTION_STATUS" == intent.action) {
                val isConnected = intent.getBooleanExtra("connection_status", false)
                if (isConnected) {
                    vm.onConnectionRestored()
                } else {
                    // A lost connection shows the progress bar through the view model event and
                    // starts a reconnect attempt at once.
                    vm.onConnectionLost()
                    try { ArtemisSession.getInstance().connect(context.applicationContext) } catch (_: Exception) {}
                }
            }
        }
    }

    /**
     * There are three outcomes. With no adapter, an OK-only dialog leaves the screen. With the
     * adapter off, the user either opens the NFC settings or leaves. With the adapter on, reader
     * mode is switched off for the activity.
     */
    private fun ensureNfcReadyOrExit() {
        val adapter = NfcAdapter.getDefaultAdapter(requireContext())
        if (adapter == null) {
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.egk_nfc_nofound_title))
                .setMessage(getString(R.string.egk_error_no_nfc_found))
                .setPositiveButton(android.R.string.ok) { _, _ -> navigateUp() }
                .setCancelable(false)
                .show()
        } else if (!adapter.isEnabled) {
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.Information))
                .setMessage(getString(R.string.egk_nfc_enablequestion))
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                }
                .setNegativeButton(android.R.string.no) { _, _ -> navigateUp() }
                .setCancelable(false)
                .show()
        } else {
            try { adapter.disableReaderMode(requireActivity()) } catch (_: Throwable) {}
        }
    }
    /**
     * Joins the trimmed text of the six fields in order. For example, fields 1, 2, empty, 4, 5, 6
     * give "12456", whose length of 5 keeps the CAN incomplete.
     */
    private fun getCanFromFields(): String =
        textOf(digit1) + textOf(digit2) + textOf(digit3) + textOf(digit4) + textOf(digit5) + textOf(digit6)

    // ---- Input → auto-advance ----
    inner class ShiftWatcher(
        private val cur: EditText,
        private val next: EditText
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Moves focus on only when the field now holds one character, so deleting the
            // character does not jump ahead.
            if (!isPrefilling && s?.length == 1) next.requestFocus()
            refreshContinueButton()
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    inner class LastWatcher(
        private val last: EditText
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { refreshContinueButton() }
        override fun afterTextChanged(s: Editable?) {}
    }

    private fun setupTextWatchers() {
        // One shared filter array caps every field at a single character, which keeps a pasted or
        // typed second digit out of the same field.
        val maxLen = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        digit1.filters = maxLen
        digit2.filters = maxLen
        digit3.filters = maxLen
        digit4.filters = maxLen
        digit5.filters = maxLen
        digit6.filters = maxLen

        digit1.addTextChangedListener(ShiftWatcher(digit1, digit2))
        digit2.addTextChangedListener(ShiftWatcher(digit2, digit3))
        digit3.addTextChangedListener(ShiftWatcher(digit3, digit4))
        digit4.addTextChangedListener(ShiftWatcher(digit4, digit5))
        digit5.addTextChangedListener(ShiftWatcher(digit5, digit6))
        digit6.addTextChangedListener(LastWatcher(digit6))

        // The first field gets no back-jump because it has no earlier field.
        setBackspaceToPrev(digit2, digit1)
        setBackspaceToPrev(digit3, digit2)
        setBackspaceToPrev(digit4, digit3)
        setBackspaceToPrev(digit5, digit4)
        setBackspaceToPrev(digit6, digit5)
    }

    private fun setBackspaceToPrev(current: EditText, prev: EditText) {
        current.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_DEL &&
                current.text?.isEmpty() == true
            ) {
                // Moves to the previous field with the cursor after its character, so the next
                // delete removes that digit.
                if (prev.requestFocus()) prev.text?.let { prev.setSelection(it.length) }
            }
            // Returning false leaves the key event unconsumed, so the field's own delete handling
            // still runs.
            false
        }
    }

    private fun textOf(et: EditText): String = et.text?.toString()?.trim().orEmpty()

    // ---- Button gate (6 digits filled) ----
    private fun refreshContinueButton() {
        val can = getCanFromFields()
        // Only a full join of exactly six characters enables the button. Five filled fields give
        // length 5, which leaves it disabled with the dark grey tint.
        val ok = can.length == 6
        continueButton.isEnabled = ok
        val color = requireContext().getColor(
            if (ok) R.color.my_red1 else R.color.my_darkgrey
        )
        ViewCompat.setBackgroundTintList(continueButton, ColorStateList.valueOf(color))
    }

    /**
     * The click handler also checks the length itself, so it needs no enabled button to hold a
     * full CAN.
     */
    private fun onContinueClicked(v: View) {
        val can = getCanFromFields()
        if (can.length == 6) {
            // register the MQTT handler on the Artemis session
            ArtemisSession.getInstance().setMessageHandler(CardLinkMqttHandler(requireContext(), vm))
            // The CAN is saved before the status check, so a later visit prefills it even if the
            // flow stops here.
            saveCan(can)
            vm.setCanNumber(can)
            // No screen is opened directly here. Any screen change comes through the event
            // branches in onViewCreated.
            vm.checkSessionStatus()
        }
    }

    // ---- Phone verify ----
    private fun openPhoneVerify() {
        LegacyNav.go(requireActivity() as AppCompatActivity, EGKPhoneVerifyFragmentV2(), "EGKPhoneVerifyFragmentV2")
    }

    // ---- Card read: launch activity for result ----
    private fun openCardRead(can: String?) {
        val intent = Intent(requireContext(), CardReadActivity::class.java)
        // With no CAN, the activity starts without the CAN_NUMBER extra.
        if (can != null) intent.putExtra("CAN_NUMBER", can)
        cardReadLauncher?.launch(intent)
    }

    private fun prefillSavedCanIfAny() {
        val savedCan = getSavedCan() ?: return
        // A value that is not exactly six characters is ignored and the fields stay empty. This
        // also covers the default returned when nothing was saved.
        if (savedCan.length != 6) return

        isPrefilling = true
        digit1.setText(savedCan[0].toString())
        digit2.setText(savedCan[1].toString())
        digit3.setText(savedCan[2].toString())
        digit4.setText(savedCan[3].toString())
        digit5.setText(savedCan[4].toString())
        digit6.setText(savedCan[5].toString())
        // The flag is reset after the sixth write, so focus moves on again for later typing.
        isPrefilling = false

        vm.setCanNumber(savedCan)  // Put in VM
        // Each setText above already triggered a refresh through the watchers. This call sets the
        // button state once more after the view model holds the CAN.
        refreshContinueButton()     // Enable button
    }

    private fun onBackClicked(v: View) { navigateUp() }

    private fun saveCan(can: String) {
        requireContext()
            .getSharedPreferences("EGKPrefs", AppCompatActivity.MODE_PRIVATE)
            .edit()
            .putString("can_value", can)
            .apply()
    }

    /**
     * Without a stored value, this returns the given default instead of null.
     */
    private fun getSavedCan(): String? {
        return requireContext()
            .getSharedPreferences("EGKPrefs", AppCompatActivity.MODE_PRIVATE)
            .getString("can_value", "")
    }
}
