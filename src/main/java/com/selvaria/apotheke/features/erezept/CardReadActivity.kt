/*
 * Drives an eGK card read over a remote card link. Tapping connect installs a CardLinkMqttHandler
 * on the shared ArtemisSession, sends a device message keyed by the Android ID and opens a
 * bottom-sheet progress dialog. Outcomes arrive as EgkSessionViewModel events: loaded
 * prescriptions are copied into EGKErezeptRedeemActivity's static list before that screen is
 * started, and errors show a dialog that leads back to CAN entry. EventBus subscribers are
 * registered only between onResume and onPause. The connection receiver is registered only between
 * onStart and onStop, where the session's message handler is also replaced by a no-op.
 */
package com.selvaria.apotheke.features.erezept

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fasterxml.jackson.databind.ObjectMapper
import com.selvaria.apotheke.Helper.AccessibilityHelper
import com.selvaria.apotheke.Helper.CustomCardAbsentEventSubscriber
import com.selvaria.apotheke.Helper.CustomCardCommandHandler
import com.selvaria.apotheke.R
import com.selvaria.apotheke.utils.LogUtils

import de.gematik.ti.cardreader.provider.nfc.control.NfcCardChecker
import de.gematik.ti.cardreader.provider.nfc.entities.NfcCardReader

import health.medunited.nfcapp_android.artemis.ArtemisSession

import org.greenrobot.eventbus.EventBus

class CardReadActivity : AppCompatActivity() {


    companion object {
        const val EXTRA_NAV_TO = "NAV_TO"
        const val NAV_TO_CAN  = "EGK_CAN"
        const val NAV_TO_DONE = "EGK_DONE"

        /**
         * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this
         * screen exists; only this class can assign it.
         */
        @JvmStatic
        var instance: CardReadActivity? = null
            private set
        @JvmField var objectMapper: ObjectMapper = ObjectMapper()
        @JvmField var messageCount = 0
    }

    private lateinit var nfcCardReader: NfcCardReader
    private lateinit var nfcCardChecker: NfcCardChecker
    /**
     * Null on devices without NFC; it is passed to NfcCardReader unchanged.
     */
    private  var nfcAdapter: NfcAdapter? = null
    private lateinit var cardCommandHandler: CustomCardCommandHandler
    private lateinit var cardAbsentEventSubscriber: CustomCardAbsentEventSubscriber
    private lateinit var clientManager : ArtemisSession
    private lateinit var handler: Handler
    private lateinit var vm: EgkSessionViewModel
    /**
     * Stays null until connect is tapped, so setStatusText and setMessageCount must tolerate a
     * missing dialog.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * The caller reads EXTRA_NAV_TO from the result to decide where to go next; this path requests
     * the CAN entry screen.
     */
    private fun finishBackToCan() {
        setResult(
            RESULT_OK,
            Intent().putExtra(EXTRA_NAV_TO, NAV_TO_CAN)
        )
        finish()
    }

    private fun finishDone() {
        setResult(
            RESULT_OK,
            Intent().putExtra(EXTRA_NAV_TO, NAV_TO_DONE)
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.egk_cardscan)
        instance = this
        clientManager= ArtemisSession.getInstance()
        handler = Handler(Looper.getMainLooper())
        initializeViews()
        initializeNfcAdapter()
        initializeCardReader()
        // The CAN comes from the launching intent and may be null if the extra is absent.
        cardCommandHandler =
            CustomCardCommandHandler(getCombinedDigits(), this)
        cardAbsentEventSubscriber =
            CustomCardAbsentEventSubscriber(this)

        // Routing back through removeActivities makes a back press set the NAV_TO_CAN result
        // instead of finishing with no result.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeActivities()
            }
        })

        // Each handled event is followed by vm.clearLastEvent().
        vm = ViewModelProvider(this).get(EgkSessionViewModel::class.java)
        vm.events.observe(this) { event -> onSessionEvent(event) }
    }

    /**
     * Does nothing while no scanning dialog is shown, e.g. in an activity recreated during a scan.
     */
    fun setMessageCount(messageCount: Int) {
        val progressBar = bottomSheetDialog?.findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.setProgress(messageCount, true)
    }

    /**
     * Returns null both when the intent has no extras and when CAN_NUMBER is missing from them.
     */
    private fun getCombinedDigits(): String? {
        val extras = intent.extras
        return if (extras == null) {
            null
        } else {
            extras.getString("CAN_NUMBER")
        }
    }

    private fun initializeViews() {
        setupPreviousButton()
        setupConnectCardButton()
    }

    private fun setupConnectCardButton() {
        val btnConnect = findViewById<Button>(R.id.egkcardreadbtn1)
        AccessibilityHelper.makeViewAccessible(btnConnect, getString(R.string.bf_egk_cardread_connectbtn), true)
        btnConnect.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onConnectCard(view)

            }
        })
    }

    private fun setupPreviousButton() {
        val btnPrevious = findViewById<LinearLayout>(R.id.checkout_nav_backbtnLL)
        AccessibilityHelper.makeContainerAccessible(btnPrevious, getString(R.string.bf_nav_backbtn))
        btnPrevious.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onPreviousButton(view)

            }
        })
    }

    private fun initializeNfcAdapter() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
    }

    private fun initializeCardReader() {
        nfcCardReader = NfcCardReader(nfcAdapter, this)
        nfcCardChecker = NfcCardChecker(nfcCardReader)
    }

    private fun onPreviousButton(view: View) {
        removeActivities()
    }

    private fun removeActivities() {
        finishBackToCan()
    }

    /**
     * The message handler is installed before the device message is sent so that replies reach the
     * handler bound to this ViewModel. Both status texts are set before the dialog exists. On the
     * first tap bottomSheetDialog is still null, so those texts are only logged.
     */
    private fun onConnectCard(view: View) {
        val callbackHandler = CardLinkMqttHandler(this,vm)
        ArtemisSession.getInstance().setMessageHandler(callbackHandler)
        LogUtils.logCardlink("WAITING_FOR_CARD")
        subscribeToDeviceEvents()
        publishDeviceFUMessage()
        showScanningDialog()
    }

    /**
     * Reacts only to the app's own connection-status broadcast. When connected is false, or the
     * extra is missing, it asks the shared session to reconnect using the application context, and
     * any exception from connect is ignored.
     */
    private val connectionStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "health.medunited.nfcapp_android.CONNECTION_STATUS") {
                val connected = intent.getBooleanExtra("connection_status", false)
                if (!connected) {
                    // Backend disconnected - reconnect
                    try {
                        val clientManager = ArtemisSession.getInstance()
                        clientManager.connect(context.applicationContext)
                    } catch (e: Exception) {
                    }
                }

            }
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver. It is
     * paired with the unregister in onStop so that each start registers it exactly once.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("health.medunited.nfcapp_android.CONNECTION_STATUS")
        this.registerReceiver(
            connectionStatusReceiver,
            filter,
            null,
            null,
            Context.RECEIVER_NOT_EXPORTED
        )
    }


    private fun subscribeToDeviceEvents() {

        setStatusText(getString(R.string.egk_nachrichtmelden))
    }

    /**
     * A new dialog is created on each call. Outside touches do not close it, so the cancel button
     * is the way out.
     */
    private fun showScanningDialog() {
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog!!.setContentView(R.layout.egk_cardreaddialog)
        bottomSheetDialog!!.setCanceledOnTouchOutside(false)
        val cancel = bottomSheetDialog!!.findViewById<Button>(R.id.button_cancel)
        bottomSheetDialog!!.show()

        cancel!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onScanningCancel(view)

            }
        })
    }

    /**
     * Tells the backend the card is gone, using the Android ID as the device key, and then returns
     * the result that navigates back to CAN entry.
     */
    private fun onScanningCancel(view: View) {
        bottomSheetDialog!!.dismiss()

        ArtemisSession.getInstance()
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        ArtemisSession.currentClient.sendCardRemovedEvent(androidId)

      removeActivities()

    }

    /**
     * A failure to send is reported through the status text rather than thrown, and the scanning
     * dialog is still shown afterwards.
     */
    private fun publishDeviceFUMessage() {
        try {
            ArtemisSession.currentClient.sendFUMessage(
                Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
            setStatusText(getString(R.string.egk_newdevice))
        } catch (e: Exception) {
            setStatusText(getString(R.string.egk_error_device_loggin))
            return
        }
    }

    /**
     * Always logs the text, and shows it only if a scanning dialog has been created.
     */
    fun setStatusText(statusText: String) {
        LogUtils.logCardlink(statusText)
        val textView =  bottomSheetDialog?.findViewById<TextView>(R.id.statusText)
        textView?.text = statusText
    }

    /**
     * Unregistering here balances the register in onResume. EventBus throws if a subscriber is
     * registered twice, so the two calls must stay paired.
     */
    override fun onPause() {
        super.onPause()
        unregisterEventBus()
    }

    private fun unregisterEventBus() {
        val eventBus = EventBus.getDefault()
        eventBus.unregister(cardCommandHandler)
        eventBus.unregister(cardAbsentEventSubscriber)
    }

    override fun onResume() {
        super.onResume()
        initializeEventBus()
    }

    /**
     * Subscribers receive card events only while the screen is in the foreground.
     */
    private fun initializeEventBus() {
        val eventBus = EventBus.getDefault()
        eventBus.register(cardCommandHandler)
        eventBus.register(cardAbsentEventSubscriber)
    }

    override fun onStop() {
        super.onStop()
        // onStart registers the receiver again.
        unregisterReceiver(connectionStatusReceiver)
        // Replacing the handler stops session messages from being delivered to this screen's
        // ViewModel while it is not visible. A later connect tap installs a new
        // CardLinkMqttHandler.
        ArtemisSession.getInstance().setMessageHandler(NoopCallbackHandler())
    }

    /**
     * The error dialog is not cancelable, so this OK handler is its only exit, and it returns to
     * CAN entry.
     */
    private fun onDialogDismiss(dialog: DialogInterface, whichButton: Int) {
        dialog.dismiss()
        removeActivities()
    }

    private fun onSessionEvent(event: EgkSessionViewModel.Event?) {
        when (event) {
            is EgkSessionViewModel.Event.PrescriptionsLoaded -> {
                bottomSheetDialog?.dismiss()
                val list = event.bundles
                EGKErezeptRedeemActivity.prescriptionBundles.clear()
                EGKErezeptRedeemActivity.prescriptionBundles.addAll(list)
                startActivity(Intent(this, EGKErezeptRedeemActivity::class.java))
                vm.clearLastEvent()
            }
            is EgkSessionViewModel.Event.ShowError -> {
                // The message is shown as-is, under a fixed title.
                val msg = event.message
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.Error))
                    .setMessage(msg)
                    .setPositiveButton(
                        android.R.string.ok
                    ) { dialog, whichButton -> onDialogDismiss(dialog, whichButton) }
                    .setCancelable(false)
                    .show()
                vm.clearLastEvent()
            }
            else -> Unit
        }
    }

    /**
     * Clears the static reference so that code using instance does not reach a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

}
