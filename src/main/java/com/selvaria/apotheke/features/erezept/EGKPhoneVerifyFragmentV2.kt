/*
 * Takes a phone number for an eGK session, stores it in SharedPreferences and hands it to an
 * EgkSessionViewModel that sends it, then reacts to the events that view model publishes. The view
 * model belongs to the activity, so other screens of the same activity get the same instance. A
 * broadcast receiver, registered between onStart and onStop, turns connection-status broadcasts
 * into view model calls. The ConnectionLost and ConnectionRestored events that come back show or
 * hide the progress bar. Each event this fragment handles is followed by a call to
 * clearLastEvent().
 */
package com.selvaria.apotheke.features.erezept

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.selvaria.apotheke.Helper.AccessibilityHelper
import com.selvaria.apotheke.R

import health.medunited.nfcapp_android.artemis.ArtemisSession

class EGKPhoneVerifyFragmentV2 : BaseLegacyFragment() {

    private lateinit var vm: EgkSessionViewModel

    private lateinit var phoneInput: EditText
    private lateinit var continueButton: View
    private var connectionProgress: ProgressBar? = null

    /**
     * Reads vm without a check; this works because onViewCreated sets vm before onStart registers
     * the receiver.
     */
    private val connectionStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("health.medunited.nfcapp_android.CONNECTION_STATUS" == intent?.action) {
                // A broadcast without the extra reads as false and is handled as a lost
                // connection.
                val isOk = intent.getBooleanExtra("connection_status", false)
                if (isOk) {
                    vm.onConnectionRestored()
                } else {
                    vm.onConnectionLost()
                    // ArtemisSession is asked to reconnect only on a lost connection, not a restored
                    // one. Any exception it throws is dropped so the receiver keeps working.
                    try { ArtemisSession.getInstance().connect(context!!.applicationContext) } catch (_: Exception) {}
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.egk_phoneverify, container, false)
        applyEdgeToEdge(v, true)

        // --- UTILISATION DU HELPER POUR L'ACCESSIBILITE ---
        val backBtn = v.findViewById<LinearLayout>(R.id.checkout_nav_backbtnLL)
        AccessibilityHelper.makeContainerAccessible(backBtn, getString(R.string.bf_nav_backbtn))
        backBtn?.setOnClickListener { navigateUp() }

        phoneInput = v.findViewById(R.id.phone_numberinput)
        continueButton = v.findViewById(R.id.codesenden)

        // applique la couleur
        val red = requireContext().getColor(R.color.my_red1)
        ViewCompat.setBackgroundTintList(continueButton, ColorStateList.valueOf(red))

        // accessibilité
        try {
            // Any Throwable from the accessibility helper is swallowed, so view creation carries
            // on without the description.
            AccessibilityHelper.makeViewAccessible(
                continueButton,
                getString(R.string.bf_egk_pv_continuebtn),
                true
            )
        } catch (_: Throwable) { }

        // charge le numéro sauvegardé
        phoneInput.setText(getSavedPhoneNumber())

        // The watcher is added after the saved number is filled in, so that initial setText never
        // triggers it.
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field deletes the stored number, but typing a new one does not save
                // it; saving happens only in onSendClick.
                if (s.isNullOrEmpty()) deleteSavedPhoneNumber()
            }
        })
        continueButton.setOnClickListener { onSendClick() }

        // ProgressBar de la page téléphone
        connectionProgress = v.findViewById(R.id.phonverifyconnectionProgress)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val factory: ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
        // Uses the activity's store rather than the fragment's, so the view model outlives this
        // fragment and is shared with fragments that ask the activity for it.
        val provider = ViewModelProvider(activity.viewModelStore, factory, activity.defaultViewModelCreationExtras)
        vm = provider[EgkSessionViewModel::class.java]
        // Bound to viewLifecycleOwner, so events are delivered only while this fragment's view
        // exists.
        vm.events.observe(
            viewLifecycleOwner,
            Observer { ev -> onSessionEvent(ev) }
        )
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("health.medunited.nfcapp_android.CONNECTION_STATUS")
        ContextCompat.registerReceiver(requireActivity(), connectionStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        try { requireActivity().unregisterReceiver(connectionStatusReceiver) } catch (_: Exception) {}
    }

    /* ---- Events ---- */
    private fun onSessionEvent(ev: EgkSessionViewModel.Event?) {
        // A null event or any other event type falls through to the no-op branch and is not
        // cleared.
        when (ev) {
            is EgkSessionViewModel.Event.NavigateToCodeVerify -> {
                // Posted to the view's queue, so the fragment transaction runs after this observer
                // callback has returned.
                view?.post { openCodeVerify() }
                vm.clearLastEvent()
            }
            is EgkSessionViewModel.Event.ConnectionLost -> {
                // Afficher la roue dans cette page
                connectionProgress?.visibility = View.VISIBLE
                vm.clearLastEvent()
            }
            is EgkSessionViewModel.Event.ConnectionRestored -> {
                // Informer que tout est bon :cacher roue
                connectionProgress?.visibility = View.GONE
                vm.clearLastEvent()
                }
            is EgkSessionViewModel.Event.ShowError -> {
                showErrorDialog(ev.message)
                vm.clearLastEvent()
            }
            is EgkSessionViewModel.Event.ShowErrorThenNavigateToPhoneVerify -> {
                showErrorDialogThenNavigate(ev.message)
                vm.clearLastEvent()
            }
            else -> { /* no-op */ }
        }
    }

    /* ---- Logique ---- */
    private fun onSendClick() {
        // Installed before the empty check, so even a rejected click replaces the session's
        // message handler with one bound to this context and view model.
        ArtemisSession.getInstance().setMessageHandler(CardLinkMqttHandler(requireContext(), vm))
        // The input is trimmed, so a field holding only spaces counts as empty and shows the
        // required-number dialog.
        val phone = textOf(phoneInput)
        if (phone.isEmpty()) {
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.Information))
                .setMessage(getString(R.string.egk_phone_required))
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .show()
            return
        }
        // Sauvegarder le numéro
        savePhoneNumber(phone)
        // The number is saved to preferences before it is sent, so it is prefilled on the next
        // visit even if sending fails.
        vm.setPhoneNumber(phone)
        vm.sendPhoneNumber()
    }

    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.Error))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .show()
    }

    private fun showErrorDialogThenNavigate(message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.Information))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }


    /* ---- Navigation & Helpers ---- */

    private fun openCodeVerify() {
        val f = EGKCodeVerifyFragment()
        // The code-verify screen is registered under the tag "EGKCodeVerifyFragment".
        LegacyNav.go(requireActivity() as AppCompatActivity, f, "EGKCodeVerifyFragment")
    }

    /* ---- Helpers String ---- */
    private fun textOf(view: EditText?): String =
        view?.text?.toString()?.trim() ?: ""

    // Méthodes pour sauvegarder/récupérer le numéro
    private fun savePhoneNumber(phone: String) {
        // The save, read and delete helpers share the file "EGKPrefs" and the key
        // "saved_phone_number"; apply() commits asynchronously.
        requireContext()
            .getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE)
            .edit()
            .putString("saved_phone_number", phone)
            .apply()
    }

    /**
     * Falls back to an empty string when no number is stored, which leaves the input blank.
     */
    private fun getSavedPhoneNumber(): String {
        return requireContext()
            .getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE)
            .getString("saved_phone_number", "") ?: ""
    }

    private fun deleteSavedPhoneNumber() {
        requireContext()
            .getSharedPreferences("EGKPrefs", Context.MODE_PRIVATE)
            .edit()
            .remove("saved_phone_number")
            .apply()
    }
}
